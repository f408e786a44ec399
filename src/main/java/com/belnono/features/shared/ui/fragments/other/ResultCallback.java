/*
 * Callback that reports an outcome as a code string and a message string.
 */
package com.belnono.features.shared.ui.fragments.other;

public interface ResultCallback {
	void onResult(String code, String message);
}
