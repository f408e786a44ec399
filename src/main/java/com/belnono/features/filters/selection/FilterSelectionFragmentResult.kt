/*
 * Serializable pair of chosen filter items and their filter, returned as an intent extra.
 */
package com.belnono.features.filters.selection

import com.belnono.data.objects.Filter
import com.belnono.data.objects.FilterItem
import java.io.Serializable

class FilterSelectionFragmentResult(
    val filterItems: Array<FilterItem>,
    val filter: Filter
) : Serializable
