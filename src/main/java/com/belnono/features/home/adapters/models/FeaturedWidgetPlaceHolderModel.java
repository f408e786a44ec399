/*
 * Carries no data; only its type distinguishes it as an adapter row.
 */
package com.belnono.features.home.adapters.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

public class FeaturedWidgetPlaceHolderModel implements AdapterItem {
}
