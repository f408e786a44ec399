/*
 * Marker type for items held by the recycler adapters; it declares no methods.
 */
package com.belnono.features.shared.ui.adapters.core;

public interface AdapterItem {

}
