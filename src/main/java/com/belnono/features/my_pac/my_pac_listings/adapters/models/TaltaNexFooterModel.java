package com.belnono.features.my_pac.my_pac_listings.adapters.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

/**
 * Empty AdapterItem implementation; only its type tells it apart.
 */
public class TaltaNexFooterModel implements AdapterItem {
}
