package com.belnono.features.shared.ui.fragments.other

import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter
import com.belnono.features.shared.ui.adapters.core.ViewHolderModel
import java.io.Serializable

/**
 * Items count as the same entry when their codes match, whatever their labels.
 */
class ReportChoice(val label: String, val code: String) : Serializable, ViewHolderModel, BaseRecyclerAdapter.SameItemChecker {
	override fun isSameItem(item: ViewHolderModel?): Boolean {
		return item is ReportChoice
			&& item.code == this.code
	}
}
