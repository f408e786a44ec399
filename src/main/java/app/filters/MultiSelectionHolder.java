/*
 * Renders a multi-choice filter row in one of three states chosen on each bind: collapsed with
 * just the summary value, a wrap layout of tag chips, or an expanded list of option rows with an
 * optional more button. Each bind first resets every view, because a rebound holder would
 * otherwise keep chips and options from its previous model. The chip layout is measured in a
 * posted check, and if the chips wrap too far the row switches to the option list. Option clicks
 * refresh the summary and then forward to the selection listener, so that listener must be set
 * before any option is clicked.
 */
package app.filters;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.belnono.data.objects.FilterItem;
import com.belnono.features.filters.adapters.models.FilterMultiSelectionModel;
import com.belnono.features.filters.adapters.models.FilterSelectionModel;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.dralavik.belnono.app.R;

import java.util.List;

import filters4.FilterSelectionEvent;
import callbacks.Callback;

public class MultiSelectionHolder extends SelectionHolder
{
    private final DefaultButton header;
    private final ViewGroup headerContent;
    private final FlexboxLayout tags;
    private final ViewGroup options;
    private final ViewGroup moreOptionsContent;
    private final ViewGroup moreOptions;
    private final View titleArrow;
    /**
     * Header content height as declared in the layout. It is captured once so resetViews can
     * restore it after showCollapsed has set it to wrap_content.
     */
    private final int collapsedHeight;
    private Callback<FilterSelectionEvent> selectionListener;

    public MultiSelectionHolder(View itemView)
    {
        super(itemView);
        header = findViewById(R.id.view_filter_multi_selection_header);
        headerContent = findViewById(R.id.view_filter_multi_selection_header_content);
        tags = findViewById(R.id.view_filter_multi_selection_tags);
        options = findViewById(R.id.view_filter_multi_selection_options);
        moreOptionsContent = findViewById(R.id.view_filter_multi_selection_more_options_content);
        moreOptions = findViewById(R.id.view_filter_multi_selection_more_options);
        titleArrow = findViewById(R.id.view_filter_title_arrow);
        collapsedHeight = headerContent.getLayoutParams().height;
    }

    private boolean isNormalized()
    {
        // Filters whose name carries this suffix always get the option list instead of chips.
        return getModel().getFilter().getName().endsWith("_normalizedModel");
    }

    private boolean isExpanded(FilterSelectionModel model)
    {
        return ((FilterMultiSelectionModel) model).isExpanded();
    }

    private boolean isOverflowing(int linesAllowed)
    {
        // With no chips there is nothing to measure, so the row never counts as overflowing.
        if (tags.getChildCount() > 0)
        {
            // Example: with chips 40 px tall and three lines allowed, the layout overflows only
            // when taller than 161 px. A layout of exactly four 40 px rows (160 px) does not
            // count.
            int tagHeight = tags.getChildAt(0).getHeight();
            // true when the tags wrap onto more rows than allowed
            return tags.getHeight() > (tagHeight * (linesAllowed + 1)) + 1;
        }

        return false;
    }

    private boolean hasMoreItemsThan(int limit)
    {
        return getModel().getItems().size() > limit;
    }

    private void onMoreOptionsClick(Callback<Integer> clickListener, View view)
    {
        clickListener.invoke(getAdapterPosition());
    }

    private void onOptionSelected(FilterSelectionEvent event)
    {
        // The summary is redrawn before the event goes out, so the row already shows the new
        // choice. selectionListener must be set by then.
        refresh();
        selectionListener.invoke(event);
    }

    private void expandIfOverflowing()
    {
        if (isOverflowing(3))
        {
            // Runs from a post after layout. The cast assumes the bound model is a
            // FilterMultiSelectionModel.
            showExpanded((FilterMultiSelectionModel) getModel());
        }
    }

    /**
     * Returns the row to a blank state. It restores the layout height, hides both containers and
     * removes the children added by an earlier bind. The 180 degree arrow set here stays for the
     * chip and list states; only showCollapsed turns it back to 0.
     */
    private void resetViews()
    {
        valueView.setVisibility(View.INVISIBLE);
        headerContent.getLayoutParams().height = collapsedHeight;
        options.setVisibility(View.GONE);
        tags.setVisibility(View.GONE);
        tags.removeAllViews();
        moreOptionsContent.removeAllViews();
        titleArrow.setRotation(180f);
    }

    private void showCollapsed()
    {
        titleArrow.setRotation(0f);
        valueView.setVisibility(View.VISIBLE);
        options.setVisibility(View.GONE);
        tags.setVisibility(View.GONE);
        // wrap_content lets the collapsed header grow to fit the summary value.
        headerContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void showExpanded(FilterMultiSelectionModel selectionModel)
    {
        // Resetting first also clears any chips when this runs after the overflow check, so the
        // option list replaces them instead of appearing below them.
        resetViews();
        valueView.setVisibility(View.VISIBLE);
        options.setVisibility(View.VISIBLE);
        List<FilterItem> visibleOptions = selectionModel.getVisibleOptions();
        for (FilterItem option : visibleOptions)
        {
            // Each visible option gets its own short-lived holder built against this row's item
            // view. Only the holder's view is kept, inside moreOptionsContent.
            FilterMultiSelectionOptionViewHolder optionHolder = new FilterMultiSelectionOptionViewHolder(getItemView());
            optionHolder.bindModel(selectionModel, option);
            optionHolder.setClickListener(selectionModel, option, getAdapterPosition(), this::onOptionSelected);
            moreOptionsContent.addView(optionHolder.getItemView());
        }
        // The check uses the model's total item count, not the visible options. With five items or
        // fewer the more button is hidden and small bottom padding takes its place; with six or
        // more the button shows.
        if (selectionModel.getItems().size() <= 5)
        {
            moreOptions.setVisibility(View.GONE);
            moreOptionsContent.setPadding(0, 0, 0, (int) getDimension(R.dimen.space_small));
        }
        else
        {
            moreOptions.setVisibility(View.VISIBLE);
            moreOptionsContent.setPadding(0, 0, 0, 0);
        }
    }

    private void showTags(FilterSelectionModel model)
    {
        tags.setVisibility(View.VISIBLE);
        List<FilterItem> filters = model.getItems();
        for (FilterItem item : filters)
        {
            FilterMultiSelectionTagViewHolder tagHolder = new FilterMultiSelectionTagViewHolder(getItemView());
            FilterMultiSelectionModel selectionModel = (FilterMultiSelectionModel) model;
            tagHolder.bindModel(selectionModel, item);
            // Chip clicks go straight to selectionListener, without the refresh that option rows
            // do through onOptionSelected.
            tagHolder.setClickListener(selectionModel, item, getAdapterPosition(), selectionListener);
            tags.addView(tagHolder.getItemView());
        }
        // Chip heights are only known after layout, so the overflow check is posted instead of run
        // now.
        tags.post(this::expandIfOverflowing);
    }

    private void onItemClick(SelectionClickListener listener, View view)
    {
        listener.onSelected(getAdapterPosition(), getModel());
    }

    public void setSelectionListener(Callback<FilterSelectionEvent> selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    public void setMoreClickListener(Callback<Integer> clickListener)
    {
        moreOptions.setOnClickListener(v -> onMoreOptionsClick(clickListener, v));
    }

    @Override
    public void bind(FilterSelectionModel model)
    {
        super.bind(model);
        resetViews();

        // Collapsed takes priority over everything else. An expanded row with more than eight
        // items (for example nine), or a normalized filter, gets the option list. Otherwise it
        // gets chips, which can still switch to the list after measuring.
        if (!isExpanded(model))
        {
            showCollapsed();
        }
        else if (hasMoreItemsThan(8) || isNormalized())
        {
            showExpanded((FilterMultiSelectionModel) model);
        }
        else
        {
            showTags(model);
        }
    }

    @Override
    public void setSelectionClickListener(SelectionClickListener listener)
    {
        // Only the header reacts to clicks here, unlike the parent class, which listens on the
        // whole row.
        header.setOnClickListener(v -> onItemClick(listener, v));
    }
}
