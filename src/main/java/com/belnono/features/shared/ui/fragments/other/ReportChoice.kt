/*
 * A report option with a display label and a code; adapters treat two choices as the same item
 * when their codes match, whatever their labels.
 */
package com.belnono.features.shared.ui.fragments.other

import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import java.io.Serializable

class ReportChoice(val label: String, val code: String) : Serializable, AdapterItem, BaseRecyclerAdapter.SameItemChecker {
	override fun isSameItem(item: AdapterItem?): Boolean {
		return item is ReportChoice
			&& item.code == this.code
	}
}
