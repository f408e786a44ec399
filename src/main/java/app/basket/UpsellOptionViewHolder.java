/*
 * Shows one upsell option as a card in a horizontally scrolling list and animates it as it nears
 * the list's center. setItemSize records the card's base size and how much it grows when fully
 * centered. attachScrollListener makes every scroll event measure a closeness value from 0 to 1,
 * which drives the button size, the blended selection colors, the title's font weight and a
 * selection callback fired once per crossing of 0.5. bindOption and applyAvailability set the
 * content and dim or check unavailable options; setItemSize and setSelectionListener must run
 * before scrolling reaches the card, because the scroll path reads their values.
 */
package app.basket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.misanor.components.ImageView;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.UpsellResponseParser;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionWidgetModel;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.core.styling.Material;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import app.util.DeviceUtils;
import app.util2.ViewUtils;
import callbacks.Callback;
import callbacks.ListenerList;
import colors.ColorSpec;
import app.support.FontApplier;
import interpolation.Interpolation;

public class UpsellOptionViewHolder extends BaseViewHolder<UpsellOptionWidgetModel> {

    private final TextView title;
    private final DefaultButton button;
    private final ImageView image;
    private final Material radioButton;
    private final Material radioButtonInner;

    /**
     * Start and end points for the blends in applyProgress: unselected values are read from the
     * inflated views and selected ones from resources, so at progress 0 the card looks as its
     * layout defines it.
     */
    private int selectedColor;
    private int strokeColor;
    private int backgroundColor;
    private int selectedBackgroundColor;
    private int textColor;
    private int strokeSize;
    private int selectedStrokeSize;
    private int radioStrokeColor;
    /**
     * Kept so attachScrollListener can remove this holder's earlier callback from the list passed
     * in before adding a new one.
     */
    private Callback<Float> scrollListener;
    private Callback<Integer> selectionListener;
    /**
     * Extra pixels added at full progress, set by setItemSize as scale times base minus base; e.g.
     * scale 1.2 on a 200 px width gives 40.
     */
    private float heightDelta;
    private float widthDelta;
    private float baseWidth;
    private float baseHeight;

    /**
     * Latch that fires the selection callback once per rise above 0.5; it resets whenever progress
     * drops to 0.5 or below.
     */
    private boolean hasNotified;

    public UpsellOptionViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_upsell_option_widget);

        this.button = findViewById(R.id.view_holder_upsell_option_widget_button);
        this.image = findViewById(R.id.view_holder_upsell_option_widget_image);
        this.title = findViewById(R.id.view_holder_upsell_option_widget_title);
        this.radioButton = findViewById(R.id.view_holder_upsell_option_widget_radiobutton);
        this.radioButtonInner = findViewById(R.id.view_holder_upsell_option_widget_radiobutton_inner);

        this.selectedColor = getColor(R.color.blue_default);
        this.strokeColor = button.getStrokeColor();
        this.backgroundColor = button.getBackgroundColor();
        this.selectedBackgroundColor = getColor(R.color.white_fake);
        this.textColor = getColor(R.color.gray_black);
        this.strokeSize = button.getStrokeSize();
        this.selectedStrokeSize = DeviceUtils.dpToPxInt(4);
        this.radioStrokeColor = radioButton.getStrokeColor();
    }

    // Scales and highlights the item according to its distance from the list's center
    private void updateScaleForPosition() {
        // Returns early while the item has no RecyclerView ancestor, for example when it is
        // detached.
        final RecyclerView recyclerView = ViewUtils.findParentInstance(itemView, RecyclerView.class);
        if (recyclerView == null) return;

        int screenWidth = recyclerView.getWidth();
        // Integer division, so an odd width rounds the center down; e.g. 1081 gives 540.
        float screenCenterX = screenWidth / 2;

        // Uses the base width rather than the current scaled width, so the card's own growth does
        // not move its measured center.
        float itemCenterX = ViewUtils.getLocationOnScreen(itemView).getX() + baseWidth / 2 + DeviceUtils.dpToPxInt(8);
        final float dist = itemCenterX - screenCenterX;

        // Within one pixel of the center nothing is updated, so the state from the previous event
        // stays in place.
        if (Math.abs(dist) <= 1) return;

        // Progress falls linearly from 1 at the center to 0 at one base width away and stays 0
        // beyond; e.g. baseWidth 200 and dist 50 give 1 - 0.25 = 0.75.
        float val = 1 - Math.min(Math.abs(dist / baseWidth), 1);

        resizeButton(val);
        applyProgress(val);
        notifySelection(val);
    }

    private void applyProgress(float val) {
        // Unavailable options keep their layout colors and font, and only their size changes
        // through resizeButton.
        if (getModel().isUnavailable()) return;

        button.setBackgroundColor(ColorSpec.blend(val, backgroundColor, selectedBackgroundColor));
        button.setStrokeColor(ColorSpec.blend(val, strokeColor, selectedColor));
        // The interpolated stroke is truncated by the int cast; e.g. going from 2 px to 12 px at
        // 0.75 gives 9.5, which is stored as 9.
        button.setStrokeSize((int) Interpolation.lerp(strokeSize, selectedStrokeSize, val));
        button.applyBackground();

        radioButton.setStrokeColor(ColorSpec.blend(val, radioStrokeColor, selectedColor));
        radioButton.applyBackground();

        radioButtonInner.setBackgroundColor(ColorSpec.blend(val, radioStrokeColor, selectedColor));
        radioButtonInner.applyBackground();

        title.setTextColor(ColorSpec.blend(val, textColor, selectedColor));

        int fontId;
        // Font weight steps with progress: bold above 0.75, semi-bold above 0.5, regular
        // otherwise; exactly 0.75 is semi-bold and exactly 0.5 is regular.
        if (val > 0.75f) {
            fontId = R.string.font_roboto_bold;
        } else if (val > 0.5f) {
            fontId = R.string.font_roboto_semi_bold;
        } else {
            fontId = R.string.font_roboto_regular;
        }

        FontApplier.applyFont(title, getString(fontId), getContext());
    }

    private void resizeButton(float val) {
        // Size is the base plus that fraction of the delta; e.g. base 200, delta 40 and progress
        // 0.5 give 220.
        button.getLayoutParams().width = (int) (baseWidth + widthDelta * val);
        button.getLayoutParams().height = (int) (baseHeight + heightDelta * val);
        button.requestLayout();

        resizeTitle();
    }

    private void onScrollChanged(Float width) {
        updateScaleForPosition();
    }

    private void onButtonClicked(Callback<Integer> cb, View v) {
        cb.call(getAdapterPosition());
    }

    private void notifySelection(float val) {

        if (val > 0.5f) {
            if (!hasNotified) {
                hasNotified = true;
                selectionListener.call(getAdapterPosition());
            }
        } else {
            hasNotified = false;
        }

    }

    private void resizeTitle() {
        // The title width comes from the base width minus two small spaces and 2 dp, so it stays
        // the same while the button grows.
        title.getLayoutParams().width = (int) (baseWidth - (getDimension(R.dimen.space_small) * 2 + DeviceUtils.dpToPxInt(2)));
        title.requestLayout();
    }

    public void attachScrollListener(ListenerList<Callback<Float>> scrollListenerList) {
        if (scrollListener != null) scrollListenerList.remove(scrollListener);

        scrollListenerList.add(scrollListener = width -> onScrollChanged(width));
    }

    public void bindOption(UpsellOptionWidgetModel model) {
        super.setModel(model);

        title.setText(model.getTitle());
        // The icon is loaded through Glide into the image view at a size multiplier of 1.
        Glide
                .with(getContext())
                .load(model.getIcon())
                .sizeMultiplier(1f)
                .into(image);
    }

    public void setItemSize(float widthScale, float heightScale, int width, int height) {
        // A scale of 1 gives a delta of 0, so the card never grows.
        this.widthDelta = widthScale * width - width;
        this.heightDelta = heightScale * height - height;

        this.baseWidth = width;
        this.baseHeight = height;

        // Half a small space on each side, so two neighbouring cards are one small space apart.
        int margin = (int) (getDimension(R.dimen.space_small) / 2f);
        final RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) button.getLayoutParams();
        p.setMarginStart(margin);
        p.setMarginEnd(margin);
    }

    public void applyAvailability(UpsellResponseParser responseParser) {
        if (responseParser == null) return;

        float alpha = 1f;

        if (getModel().isUnavailable()) {
            alpha = 0.3f;
        }

        title.setAlpha(alpha);
        radioButton.setAlpha(alpha);
        image.setAlpha(alpha);

        // Unavailable options show as checked only when already owned; available ones show as
        // checked when the parser reports them as the chosen option.
        boolean isChecked = getModel().isUnavailable() ? getModel().isAlreadyOwned() : responseParser.hasSelectedChoice(getModel());

        radioButtonInner.setVisibility(isChecked ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setOnOptionClickListener(Callback<Integer> cb) {
        // The reported position is read when the click happens and can be RecyclerView.NO_POSITION
        // while the holder is not bound to a position.
        button.setOnClickListener(v -> onButtonClicked(cb, v));
    }

    public void setSelectionListener(Callback<Integer> selectionListener) {
        this.selectionListener = selectionListener;
    }
}
