/*
 * Shows a single-choice list of sort options for a listing search, marks the option the passed
 * query currently uses, and hands the tapped option back to the host activity as a result before
 * closing it. The query arrives serialized in the arguments set by newInstance and is read back
 * from them on every access. initAdapter builds one row per sort label and binds each row through
 * bindSortItem. A row's adapter position is compared with the query's sort index and is returned
 * as the result, so a label's place in the list is treated as its sort index.
 */
package com.belnono.features.filters.selection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ui.base.BaseFragment
import com.misanor.components.ui.CustomFontTextView
import com.belnono.data.objects.ListingSearchQuery
import com.belnono.features.search.SortingController
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.core.radio_button.RadioButton
import com.dralavik.belnono.app.R

class FilterSortSelectionFragment : BaseFragment() {

    // Deserialized from the arguments on every read; requireArguments throws if the fragment has
    // no arguments bundle.
    private val query: ListingSearchQuery get() = requireArguments().getSerializable(ARG_QUERY) as ListingSearchQuery

    // Holds only the label; the row's position, not this text, identifies the chosen sort.
    private inner class SortOptionItem(val name: String) : AdapterItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View
            = inflater.inflate(R.layout.fragment_filter_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar
            .setTitle(getString(R.string.menu_item_sort_by))
            .showToolbar()

        requireView().findViewById<View?>(R.id.sortGroup)?.visibility = View.GONE

        initAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // With no attached context the list is empty and no rows are shown.
    private fun buildSortItems(): List<AdapterItem>
            = context?.let { context ->
        SortingController.getSortLabels(context).map {
            SortOptionItem(it)
        }
    } ?: ArrayList()

    private fun initAdapter() {
        // Only SortOptionItem has a row layout, and the binder ignores any other model type.
        val adapter: BaseRecyclerAdapter<AdapterItem> = GenericAdapter(
            mapOf(SortOptionItem::class.java to R.layout.view_selection_single)
        ) { _, viewHolder, model ->
            if (model is SortOptionItem) {
                bindSortItem(viewHolder, model)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.submitList(buildSortItems())
    }

    private fun bindSortItem(holder: RecyclerView.ViewHolder, model: SortOptionItem) {
        holder.itemView.findViewById<ImageView>(R.id.checkIcon).visibility = View.GONE
        // Checks only the row whose position equals the query's current sort index; for example,
        // if getSortIndex returns 2, only the third row is checked.
        holder.itemView.findViewById<RadioButton>(R.id.radioButton).setChecked(holder.adapterPosition.isSortSelected())
        holder.itemView.findViewById<RadioButton>(R.id.radioButton).reset()
        holder.itemView.findViewById<CustomFontTextView>(R.id.label).setText(model.name)
        holder.itemView.findViewById<DefaultButton>(R.id.selectButton).setOnClickListener {
            // The position is read when the click happens, not when the row is bound, so it
            // matches the row's current place in the list.
            holder.adapterPosition.returnSelection()
            finishActivity()
        }
    }

    private fun Int.isSortSelected()
            = SortingController.getSortIndex(query) == this

    // Wraps the position in FilterSortSelectionFragmentResult under this extra key with result
    // code 12001; the receiving side must use the same key and code.
    private fun Int.returnSelection() {
        val intent = Intent()
        intent.putExtra("FILTER_SELECTION_PARAM_RESULT", FilterSortSelectionFragmentResult(this))
        setResultWithIntent(12001, intent)
    }

    companion object Factory {
        private const val ARG_QUERY = "ARG_QUERY"

        /**
         * Stores the query as a Serializable under ARG_QUERY, which is the key the query property
         * reads back.
         */
        fun newInstance(query: ListingSearchQuery): FilterSortSelectionFragment {
            val fragment = FilterSortSelectionFragment()
            val args = Bundle()

            args.putSerializable(ARG_QUERY, query)

            fragment.arguments = args

            return fragment
        }
    }

}
