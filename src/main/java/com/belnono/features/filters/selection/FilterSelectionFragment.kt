/*
 * Shows the items of one filter as a searchable list and reports the chosen values through result
 * intents. In single-selection mode a tap posts that one item and closes the screen. In
 * multi-selection mode each tap toggles the value in the argument criterion in place, refreshes
 * the toolbar menu and posts the whole current selection. A copy of the criterion saved on first
 * creation is the baseline for choosing between Cancel, Clear or no menu. Every list rebuild
 * snapshots the criterion into newCriterion, and the list diff uses that snapshot to decide which
 * rows need rebinding.
 */
package com.belnono.features.filters.selection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import util.ArgsResolver.copy
import colors.ColorSpec
import com.misanor.components.ui.CustomFontTextView
import com.belnono.data.objects.Filter
import com.belnono.data.objects.FilterItem
import com.belnono.data.objects.ListingSearchCriterion
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.core.check_box.CheckBox
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText
import com.belnono.features.shared.ui.components.core.radio_button.RadioButton
import com.belnono.features.shared.ui.components.other.custom_views.SearchEditText
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder
import com.dralavik.belnono.app.R
import compat.ColorCompat
import app.util2.DrawableTintUtils
import textinput.TextChangeEvent
import ui.base.BaseFragment
import app.listing.display.ListingIcons
import app.ui.TextChecks
import views.ViewTextUtils

class FilterSelectionFragment : BaseFragment() {

    /**
     * Read from the arguments on every access; multi-selection clicks, Cancel and Clear change its
     * values in place.
     */
    private val argCriterion: ListingSearchCriterion
        get() = requireArguments().getSerializable(ARG_CRITERION) as ListingSearchCriterion

    private val filter: Filter
        get() = requireArguments().getSerializable(ARG_FILTER) as Filter

    /**
     * Copy of the incoming criterion saved on first creation; Cancel restores from it and the
     * toolbar compares against it.
     */
    private val originalCriterion: ListingSearchCriterion
        get() = persistedVariables.getSerializable(PERSISTED_ORIGINAL_CRITERION) as ListingSearchCriterion

    private val filterLabel: String
        get() = filter.label

    private lateinit var adapter: BaseRecyclerAdapter<AdapterItem>

    /**
     * Normalized query from the last text change; isSameContent compares highlights for it against
     * the live field text.
     */
    private var searchQuery: String = ""

    // Snapshot of the criterion taken each time the list is rebuilt, used to detect content changes
    private lateinit var newCriterion: ListingSearchCriterion

    companion object {
        private const val ARG_FILTER = "ARG_FILTER"
        private const val ARG_CRITERION = "ARG_CRITERION"
        private const val PERSISTED_ORIGINAL_CRITERION = "PERSISTED_ORIGINAL_CRITERION"
        private const val FILTER_SELECTION_PARAM_RESULT = "FILTER_SELECTION_PARAM_RESULT"
        /**
         * Result codes tell the caller whether the extra holds one tapped item or the full
         * multi-selection.
         */
        private const val RESULT_CODE_SINGLE_VALUE_SELECTED = 11001
        private const val RESULT_CODE_MULTIPLE_VALUE_SELECTED = 11002

        /**
         * Both arguments are required, since the getters call requireArguments and cast the values
         * without checks.
         */
        fun newInstance(filter: Filter, criterion: ListingSearchCriterion): FilterSelectionFragment {
            val f = FilterSelectionFragment()
            val args = Bundle()
            args.putSerializable(ARG_FILTER, filter)
            args.putSerializable(ARG_CRITERION, criterion)
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved only on first creation, so after recreation the baseline stays the pre-edit
        // criterion instead of the already edited arguments.
        if (savedInstanceState == null) {
            saveOriginalCriterion(copy(argCriterion, argCriterion.javaClass))
        }

        // The adapter is created here but gets its first list in onViewStateRestored, which runs
        // after this method.
        toolbar.setTitle(filterLabel).showToolbar()
        setupSearch()
        initAdapter()
        updateToolbarMenu()
    }

    /**
     * Builds the list with whatever search text the field holds after restoration, so a restored
     * query keeps the list filtered.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val searchEditText = requireView().findViewById<SearchEditText>(R.id.searchView)
            .findViewById<DefaultEditText>(R.id.searchEditText)
        adapter.submitList(buildItems(filter, argCriterion, searchEditText.editValue))
    }

    private fun initAdapter() {
        // Maps each row class to its layout; the two selection classes differ only by type so they
        // can pick different layouts.
        val typesMap = mapOf(
            SingleSelectionItem::class.java to R.layout.view_selection_single,
            MultiSelectionItem::class.java to R.layout.fragment_filter_selection_multiple,
            EmptyItem::class.java to R.layout.fragment_filter_selection_empty
        )

        // EmptyItem matches neither branch, so its placeholder layout is shown without binding.
        adapter = GenericAdapter(typesMap) { _, viewHolder, item ->
            if (item is SingleSelectionItem) updateSingleItemView(viewHolder, item)
            else if (item is MultiSelectionItem) updateMultiItemView(viewHolder, item)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun setupSearch() {
        // The search box is visible only for more than 10 items, and the text listener is skipped
        // for fewer than 10.
        requireView().findViewById<ConstraintLayout?>(R.id.searchContainer)?.let { v ->
            v.visibility = ViewTextUtils.visibleOrGone(filter.items.size > 10)
        }

        if (filter.items.size < 10) return

        val searchEditText = requireView().findViewById<SearchEditText>(R.id.searchView)
            .findViewById<DefaultEditText>(R.id.searchEditText)
        searchEditText.addChangeListener { event -> onSearchTextChanged(event) }
    }

    /**
     * The list is submitted before searchQuery is updated, so any content comparison run during
     * submission still sees the previous query.
     */
    private fun onSearchTextChanged(event: TextChangeEvent) {
        val searchEditText = requireView().findViewById<SearchEditText>(R.id.searchView)
            .findViewById<DefaultEditText>(R.id.searchEditText)
        adapter.submitList(buildItems(filter, argCriterion, searchEditText.editValue))
        searchQuery = TextChecks.normalizeEmpty(
            requireView().findViewById<SearchEditText>(R.id.searchView)
                .findViewById<DefaultEditText>(R.id.searchEditText).editValue
        )
        // Jumps to the top because the filtered list can shrink or change order.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }

    /**
     * An item counts as selected when the criterion's values contain its value.
     */
    private fun isItemSelected(criterion: ListingSearchCriterion, item: SelectionItem): Boolean {
        return criterion.containsValue(item.filterItem.value)
    }

    private fun onMultiItemClicked(item: MultiSelectionItem, holder: RecyclerView.ViewHolder, view: View) {
        // Toggles membership: a selected value is removed and any other is added.
        if (isItemSelected(argCriterion, item)) argCriterion.values.remove(item.filterItem.value)
        else argCriterion.values.add(item.filterItem.value)

        // Updates the checkbox directly instead of resubmitting the list, then posts the new
        // selection at once so the caller always has the current set.
        holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = isItemSelected(argCriterion, item)
        updateToolbarMenu()
        returnMultiResult(argCriterion)
    }

    /**
     * One tap finishes the screen: the tapped item is posted and the fragment closes.
     */
    private fun onSingleItemClicked(item: SingleSelectionItem, view: View) {
        returnSingleResult(item.filterItem)
        close()
    }

    /**
     * Keeps only items whose normalized label contains the normalized query; if a filter has 3
     * items and none match, the result is a single EmptyItem.
     */
    private fun buildItems(filter: Filter, criterion: ListingSearchCriterion, query: String): List<AdapterItem> {
        // Snapshot taken before the list is submitted, so isSameContent compares the live
        // criterion with its state at this rebuild.
        newCriterion = copy(criterion, criterion.javaClass)
        val items: MutableList<AdapterItem> = mutableListOf()
        val search = TextChecks.normalizeKeyword(query)

        val currentFilterItems = filter.items.filter {
            TextChecks.normalizeKeyword(it.label).contains(search)
        }

        if (filter.selectionType == Filter.SelectionType.SINGLE_SELECTION) {
            items.addAll(currentFilterItems.map { SingleSelectionItem(it) })
        } else {
            items.addAll(currentFilterItems.map { MultiSelectionItem(it) })
        }

        if (items.isEmpty()) items.add(EmptyItem())

        return items
    }

    private fun saveOriginalCriterion(criterion: ListingSearchCriterion) {
        persistedVariables.putSerializable(PERSISTED_ORIGINAL_CRITERION, criterion)
    }

    /**
     * The single item is wrapped in a one-element array so both modes share the same result type.
     */
    private fun returnSingleResult(filterItem: FilterItem) {
        val intent = Intent()
        intent.putExtra(
            FILTER_SELECTION_PARAM_RESULT,
            FilterSelectionFragmentResult(arrayOf(filterItem), filter)
        )
        setResultWithIntent(RESULT_CODE_SINGLE_VALUE_SELECTED, intent)
    }

    private fun returnMultiResult(criterion: ListingSearchCriterion) {
        val intent = Intent()
        // Values the filter cannot resolve to an item are dropped; the order follows
        // criterion.values.
        val items: Array<FilterItem> = criterion.values
            .mapNotNull { filter.getFilterItem(it) }
            .toTypedArray()

        intent.putExtra(FILTER_SELECTION_PARAM_RESULT, FilterSelectionFragmentResult(items, filter))
        setResultWithIntent(RESULT_CODE_MULTIPLE_VALUE_SELECTED, intent)
    }

    /**
     * Single selection has no menu. With original values [A], adding B makes the criteria differ
     * and shows Cancel; leaving [A] unchanged shows Clear; an empty, unchanged original clears the
     * menu.
     */
    private fun updateToolbarMenu() {
        if (filter.selectionType == Filter.SelectionType.SINGLE_SELECTION) return

        val isEdited = originalCriterion != argCriterion
        // Based on the saved original, not the current selection.
        val hasSelectedItems = originalCriterion.values.isNotEmpty()

        if (isEdited) {
            toolbar.setTrailingMenu(ToolbarMenuBuilder().addItem(
                ToolbarMenuBuilder.MenuItemSpec(getString(R.string.cancel), { item -> onCancelMenuClicked(item) })
            ))
        } else if (hasSelectedItems) {
            toolbar.setTrailingMenu(ToolbarMenuBuilder().addItem(
                ToolbarMenuBuilder.MenuItemSpec(getString(R.string.clear), { item -> onClearMenuClicked(item) })
            ))
        } else {
            toolbar.clearTrailingMenu()
        }
    }

    /**
     * Rebuilds the rows from the original values, restores them into the arguments, posts them as
     * the result and leaves the screen.
     */
    private fun onCancelMenuClicked(item: MenuItem) {
        adapter.submitList(buildItems(filter, originalCriterion,
            requireView().findViewById<SearchEditText>(R.id.searchView)
                .findViewById<DefaultEditText>(R.id.searchEditText).editValue))
        // toMutableList creates a new list, so later toggles do not change the saved original's
        // values.
        argCriterion.values = originalCriterion.values.toMutableList()
        returnMultiResult(argCriterion)
        updateToolbarMenu()
        requireActivity().onBackPressed()
    }

    /**
     * Empties the selection and posts an empty result before closing.
     */
    private fun onClearMenuClicked(item: MenuItem) {
        argCriterion.values.clear()
        returnMultiResult(argCriterion)
        close()
    }

    /**
     * Rows are the same item when they carry the same filter value, so the diff can keep a row
     * across searches and only rebind it.
     */
    private abstract inner class SelectionItem(val filterItem: FilterItem) : AdapterItem,
        BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {

        override fun isSameItem(other: AdapterItem): Boolean {
            return other is SelectionItem && other.filterItem.value == filterItem.value
        }

        // Content is unchanged when this item's selection matches the last snapshot
        // and its label highlights are the same for the previous and the current query
        override fun isSameContent(other: AdapterItem): Boolean {
            if (other is SelectionItem) {
                val isSelected = isItemSelected(argCriterion, this)
                val isSelectedOther = isItemSelected(newCriterion, this)
                if (isSelected == isSelectedOther) {
                    // Match positions for the previous query and for the text now in the field;
                    // equal maps mean the highlight is unchanged.
                    val hasMatch = TextChecks.buildIndexMap(filterItem.label, listOf(searchQuery))
                    val hasMatchOther = TextChecks.buildIndexMap(
                        filterItem.label,
                        listOf(
                            requireView().findViewById<SearchEditText>(R.id.searchView)
                                .findViewById<DefaultEditText>(R.id.searchEditText).editValue
                        )
                    )
                    if (hasMatch == hasMatchOther) return true
                }
            }
            return false
        }
    }

    private inner class SingleSelectionItem(filterItem: FilterItem) : SelectionItem(filterItem)
    private inner class MultiSelectionItem(filterItem: FilterItem) : SelectionItem(filterItem)
    /**
     * Carries no data; it only stands for the no-results row.
     */
    private inner class EmptyItem : AdapterItem

    /**
     * Binds the checkbox to the live criterion and highlights the label with the current field
     * text; the click handler is reset on every bind for this holder.
     */
    private fun updateMultiItemView(holder: RecyclerView.ViewHolder, item: MultiSelectionItem) {
        holder.itemView.findViewById<CheckBox>(R.id.checkBox)
            .isChecked = isItemSelected(argCriterion, item)

        holder.itemView.findViewById<CustomFontTextView>(R.id.labelText)
            .text = ViewTextUtils.highlightMatches(
                item.filterItem.label,
                listOf(
                    requireView().findViewById<SearchEditText>(R.id.searchView)
                        .findViewById<DefaultEditText>(R.id.searchEditText).editValue
                )
            )

        holder.itemView.findViewById<DefaultButton>(R.id.itemButton).setOnClickListener {
            onMultiItemClicked(item, holder, it)
        }
    }

    private fun updateSingleItemView(holder: RecyclerView.ViewHolder, item: SingleSelectionItem) {
        // Binding is skipped when the fragment has no context.
        val context = context ?: return
        // The icon is shown tinted medium gray only when the item names one; otherwise it is
        // hidden so reused rows show no stale icon.
        if (!TextChecks.isBlank(item.filterItem.iconName)) {
            val drawable = ColorCompat.getDrawable(context, ListingIcons.getInstance().getCategoryIcon(item.filterItem.iconName))
            val color = ColorSpec.fromResource(R.color.gray_medium)
            DrawableTintUtils.setTintColor(drawable, color.toColorInt())
            holder.itemView.findViewById<ImageView>(R.id.iconImage).setImageDrawable(drawable)
            holder.itemView.findViewById<ImageView>(R.id.iconImage).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iconImage).visibility = View.GONE
        }

        holder.itemView.findViewById<RadioButton>(R.id.radioButton)
            .setChecked(isItemSelected(argCriterion, item))

        holder.itemView.findViewById<RadioButton>(R.id.radioButton).reset()

        holder.itemView.findViewById<CustomFontTextView>(R.id.labelText).text =
            ViewTextUtils.highlightMatches(
                item.filterItem.label,
                listOf(
                    requireView().findViewById<SearchEditText>(R.id.searchView)
                        .findViewById<DefaultEditText>(R.id.searchEditText).editValue
                )
            )

        // Reset on each bind so a reused row reports its current item.
        holder.itemView.findViewById<DefaultButton>(R.id.itemButton).setOnClickListener {
            this.onSingleItemClicked(item, it)
        }
    }
}
