/*
 * Shows a single-choice filter as a row of text tabs in a DefaultTabLayout and reports the tapped
 * item to a listener. bindModel rebuilds one tab per filter item, in item order, and then defers
 * the selection so the indicator is placed after the new tabs are laid out. While the tab layout
 * animates between tabs, it reports progress to updateTabColors. That method recolors the
 * indicator and the target tab's text using colors resolved once in the constructor.
 */
package app.filters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.components.ui.CustomFontTextView;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.features.filters.adapters.models.FilterSingleSelectionSwitchModel;
import com.belnono.features.shared.ui.components.core.styling.Material;
import com.belnono.features.shared.ui.components.other.extensions.DefaultTabLayout;
import com.dralavik.belnono.app.R;

import colors.ColorSpec;
import app.listing.BaseViewHolder;
import app.support.FontApplier;

public class FilterSingleSelectionSwitchViewHolder extends BaseViewHolder<FilterSingleSelectionSwitchModel> {

    private final DefaultTabLayout tabLayout;
    private final TextView titleView;
    /**
     * May be null; tab clicks are then ignored.
     */
    private OnItemSelectedListener listener;

    public FilterSingleSelectionSwitchViewHolder(ViewGroup parent) {

        super(parent, R.layout.view_filter_single_selection_switch);

        tabLayout = findViewById(R.id.view_filter_single_selection_switch_tab);
        titleView = findViewById(R.id.view_filter_single_selection_switch_title);

        ColorSpec white = ColorSpec.fromResource(R.color.white_default);
        ColorSpec blue = ColorSpec.fromResource(R.color.blue_default);
        ColorSpec textGray = ColorSpec.fromResource(R.color.gray_dark);


        // The indicator is cast to Material, and the lambda below keeps this reference for the
        // holder's lifetime.
        Material material = (Material) tabLayout.getIndicator();

        tabLayout.setOnAnimationListener((tab) -> updateTabColors(material, white, blue, textGray, tab));
    }

    private void applySelectedTab(FilterSingleSelectionSwitchModel model) {

        Integer index = model.getItemIndex(model.getSelectedItem());

        // When the selected item has no index, the tabs keep whatever indicator position they
        // already had.
        if (index == null) {
            return;
        }

        tabLayout.setAnimationProperties(index);
        // Progress 1.0 places the indicator fully on the selected tab at once instead of animating
        // to it.
        tabLayout.updateIndicator(1.0f);
    }

    private void refreshSelection(FilterSingleSelectionSwitchModel model) {
        tabLayout.layoutTabs();
        // The selection is applied one more queued step after layoutTabs, so it uses the tab
        // positions that this layout produced.
        tabLayout.post(() -> applySelectedTab(model));
    }

    private void updateTabColors(Material indicator,
                                 ColorSpec white,
                                 ColorSpec blue,
                                 ColorSpec selectedTextColor,
                                 Float tabAnimationProgress) {

        updateIndicatorColor(tabAnimationProgress, indicator, white, blue);
        updateTextColor(tabAnimationProgress, selectedTextColor, white);
    }

    private void onTabClicked(Integer index) {

        if (listener != null)  {
            // The tab index is also used as an index into getItems, which works because bindModel
            // adds tabs in the same order as the items.
            listener.onItemSelected(getModel().getItems().get(index), getModel().getFilter());
        }
    }

    private void updateIndicatorColor(float tabAnimationProgress, Material indicator, ColorSpec white, ColorSpec blue) {

        // Tab 0 maps to white and every other tab maps to blue, and the indicator color is blended
        // between the source and target colors by the animation progress.
        ColorSpec left = tabLayout.getSourceTabForAnimation() == 0 ? white : blue;
        ColorSpec right =tabLayout.getTargetTabForAnimation() == 0 ? white : blue;
        indicator.setBackgroundColor(ColorSpec.blend(tabAnimationProgress, left, right));
        indicator.applyBackground();
    }

    private void updateTextColor(float tabAnimationProgress, ColorSpec selectedTextColor, ColorSpec white) {

        // Only the target tab's text color is set, and the choice of colors depends only on
        // whether the target is tab 0.
        ColorSpec expectedColor = tabLayout.getTargetTabForAnimation() == 0 ? selectedTextColor : white;

        ColorSpec left = selectedTextColor;

        final int color = ColorSpec.blend(tabAnimationProgress, left, expectedColor);
        ((TextView) tabLayout.getTabs().get(tabLayout.getTargetTabForAnimation())).setTextColor(color);
    }


    public void bindModel(FilterSingleSelectionSwitchModel model) {

        super.setModel(model);
        titleView.setText(getModel().getTitle());
        // Tabs from an earlier bind are cleared first, so a recycled holder does not pile up tabs.
        tabLayout.resetTabs();

        for (FilterItem item : model.getItems()) {

            TextView textView = new CustomFontTextView(this.getContext());
            textView.setGravity(Gravity.CENTER);
            FontApplier.applyFont(textView, this.getString(R.string.font_roboto_regular), this.getContext());
            textView.setTextColor(ColorSpec.fromResource(R.color.gray_dark).resolve());
            textView.setText(item.getLabel());

            tabLayout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, (int)getContext().getResources().getDimension(R.dimen.tab_layout_ios_style_height));
        }

        tabLayout.setOnTabClicked(this::onTabClicked);
        // Posting lets the added tab views be attached before refreshSelection lays them out.
        tabLayout.post(() -> refreshSelection(model));
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(FilterItem selectedItem, Filter filter);
    }
}
