/*
 * Displays one advertising package, either a bundle or a credit model passed as a serialized
 * argument, as a bottom sheet that grows out of a list item. onViewCreated builds a header from
 * whichever model is present and a feature list with separators between entries.
 * startExpandAnimation measures the list item and the sheet's two layers once, then a single
 * ToggleAnimator drives every frame, start and end callback through the fields set during view
 * creation, so it must run after onViewCreated. Collapsing runs the same animation backwards,
 * notifies the listener and finally calls the caller's dismiss callback.
 */
package packagedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.responses.MobilePublicationOptionFeature;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageBundleModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageCreditModel;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import app.util.DeviceUtils;
import app.util2.DrawableTintUtils;
import app.util2.ViewUtils;
import app.ui.animation.ToggleAnimator;

import alertdialog.AlertDialogFragment;

import creditadapter.PackageBundleViewHolder;
import creditadapter.PackageCreditViewHolder;

import geometry.ToolbarMetrics;

import callbacks.Callback;

import app.ui.TextChecks;

import java.util.List;

import app.advertise.packages.PackageDetailListener;

import ui.base.BaseBottomSheetFragment;

public class PackageDetailFragment extends BaseBottomSheetFragment {

    /**
     * Argument keys; one factory sets exactly one of them, and the getters treat whichever is
     * absent as null to tell the two modes apart.
     */
    private static final String ARG_BUNDLE = "ARG_BUNDLE";
    private static final String ARG_CREDIT = "ARG_CREDIT";

    private PackageDetailListener listener;

    /**
     * Created lazily by the first startExpandAnimation call and reused afterwards, so dismiss does
     * nothing until that call has happened.
     */
    private ToggleAnimator animator;

    /**
     * These three views are set during onViewCreated and read on every animation frame.
     */
    private View closeButton;
    private View holderView;
    private ViewGroup details;

    /**
     * Returns the difference between the offset ViewUtils.getOffset reports for the second pair
     * and for the first, component by component, e.g. offsets (0, 12) and (0, 30) give (0, 18).
     */
    private ToolbarMetrics getOffsetBetween(View view1, View view2, View relativeTo1, View relativeTo2) {
        ToolbarMetrics offset1 = ViewUtils.getOffset(view1, relativeTo1);
        ToolbarMetrics offset2 = ViewUtils.getOffset(view2, relativeTo2);

        return new ToolbarMetrics(offset2.getX() - offset1.getX(), offset2.getY() - offset1.getY());
    }

    /* Public Methods */
    public static PackageDetailFragment newBundleInstance(PackageBundleModel bundleModel) {
        PackageDetailFragment fragment = new PackageDetailFragment();

        Bundle bundle = new Bundle();
        // The model has to be Serializable to survive in the arguments bundle, which is what lets
        // the fragment be recreated with it.
        bundle.putSerializable(ARG_BUNDLE, bundleModel);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static PackageDetailFragment newCreditInstance(PackageCreditModel creditModel) {
        PackageDetailFragment fragment = new PackageDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CREDIT, creditModel);

        fragment.setArguments(bundle);
        return fragment;
    }

    /* Private Methods */
    private PackageBundleModel getBundleModel() {
        // Returns null when the fragment was built for a credit, which is how bindHeader and
        // bindFeatures pick their branch.
        return getSerializableArgument(ARG_BUNDLE, PackageBundleModel.class);
    }

    private PackageCreditModel getCreditModel() {
        return getSerializableArgument(ARG_CREDIT, PackageCreditModel.class);
    }

    private List<MobilePublicationOptionFeature> getFeatures() {
        // Prefers the bundle's features and falls back to the credit's, so one of the two
        // arguments is expected to be set.
        return getBundleModel() != null ? getBundleModel().getFeatures() : getCreditModel().getFeatures();
    }

    private NestedScrollView getScrollView() {
        // Assumes the details container sits directly inside a NestedScrollView in the layout; any
        // other parent breaks this cast.
        return (NestedScrollView) details.getParent();
    }

    private void bindFeatures(View fragmentView) {
        // The details container is bound even for an empty feature list, since later calls to
        // getScrollView and getDetails rely on it being set.
        details = fragmentView.findViewById(R.id.fragment_package_detail_details);

        if(getFeatures().size() == 0) return;

        List<MobilePublicationOptionFeature> features = getFeatures();
        // The last element is found by index and later matched by identity, so it gets no
        // separator after it.
        MobilePublicationOptionFeature lastFeature = features.get(getFeatures().size()-1);
        details.removeAllViews();

        for (MobilePublicationOptionFeature feature : features) {
            // The info callback is only created when there is extra text, so a null callback tells
            // the holder that the feature has no more information.
            Callback<Void> showMoreInfoEvent = TextChecks.isNotNullOrEmpty(feature.getAdditionalDisplayableInfo()) ? v -> showFeatureInfo(feature, v) : null;

            FeatureViewHolder viewHolder = new FeatureViewHolder(details, feature.getLabel(), feature.getValue(), showMoreInfoEvent);
            details.addView(viewHolder.itemView);

            // Credit sheets get trailing space under the last feature, while bundle sheets end
            // flush with it.
            if(feature == lastFeature) {
                if (getCreditModel() != null) {
                    addSpacer(details);
                }
                continue;
            }

            // Linked features are joined by the separator layout, while unlinked ones are split by
            // a dashed line.
            if(feature.isLinkWithNextFeature()) {
                addLinkSeparator(details);
            }
            else {
                addDashedSeparator(details);
            }
        }
    }

    private void bindHeader(View fragmentView) {
        // The header's contents come from a list-item layout inflated into it, and the matching
        // view holder is then bound against the whole fragment view.
        ViewGroup header = fragmentView.findViewById(R.id.fragment_package_detail_details_header_layout);

        closeButton = fragmentView.findViewById(R.id.fragment_package_detail_close_button);
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        if(getBundleModel() != null) {
            View.inflate(getContext(), R.layout.view_holder_credit_bundle, header);

            // Marks the shared model as selected before binding so the header holder draws it in
            // its checked state.
            getBundleModel().setChecked(true);

            PackageBundleViewHolder bundleViewHolder = new PackageBundleViewHolder(fragmentView);
            bundleViewHolder.bindItem(getBundleModel());
            bundleViewHolder.styleAsCompact();
            // Tapping the header holder collapses the sheet, and the position argument goes
            // unused.
            bundleViewHolder.setClickListeners(pos -> onBundleCollapsed(bundleViewHolder, pos));

            holderView = bundleViewHolder.getTitleView();
        }
        else {
            View.inflate(getContext(), R.layout.view_holder_credit_credit, header);

            getCreditModel().setChecked(true);

            PackageCreditViewHolder creditViewHolder = new PackageCreditViewHolder(fragmentView);
            creditViewHolder.bindItem(getCreditModel());
            creditViewHolder.styleAsCredit();
            creditViewHolder.setClickListeners(pos -> onCreditCollapsed(creditViewHolder, pos));

            // Only the credit layout tints the close icon, to the gray_black color resource.
            ImageView closeButtonImage = fragmentView.findViewById(R.id.fragment_package_detail_close_button_image);
            DrawableTintUtils.tintDrawableWithResource(getContext(), closeButtonImage.getDrawable(), R.color.gray_black);

            holderView = creditViewHolder.getTitleView();
        }
    }

    private void showFeatureInfo(MobilePublicationOptionFeature feature, Void v) {
        showMoreInfo(feature.getLabel(), feature.getAdditionalDisplayableInfo());
    }

    private void onCloseClicked(View view_) {
        dismiss();
    }

    private void onBundleCollapsed(PackageBundleViewHolder bundleViewHolder, Integer pos) {
        // The listener is told first, then the hide animation starts, and only then is the header
        // holder unchecked.
        notifyDismissed();

        dismiss();

        bundleViewHolder.setChecked(false);
    }

    private void onCreditCollapsed(PackageCreditViewHolder creditViewHolder, Integer pos) {
        notifyDismissed();

        dismiss();

        creditViewHolder.setChecked(false);
    }

    // Applies one frame of the expand/collapse transition for the current animated value
    private void applyTransitionFrame(
            View details,
            int fromX, int destX, int fromY, int destY,
            View fixedViewSource, int fixedViewWidthDiff, int fixedViewHeightDiff, int maxWidth, int spacing,
            View fixedTopPartSource, View fixedTopPartTarget, int fixedTopPartHeightDiff,
            View fixedBottomPartSource, View fixedBottomPartTarget, int fixedBottomPartHeightDiff,
            View titleSource, int titleOffSet,
            View priceReductionLayoutSource,
            RecyclerView.ViewHolder creditViewHolder,
            View priceReductionLayoutTarget,
            boolean hasPromotionSpace, View promotionSpace, TextView salesPitch,
            View target, View bottomSeparator, Void v
    ) {
        // The overshoot interpolators can push the value slightly past 0 or 1, so positions
        // overshoot while alpha is clamped into the 0..1 range.
        float percentage = animator.getAnimatedValue();
        float alpha = percentage > 1 ? 1 : percentage < 0 ? 0 : percentage;

        // At 0 the layer sits at the list item's screen position and at 1 it has moved by the full
        // translation; with fromX 40 and destX -24, a value of 0.5 gives 28.
        details.setTranslationX(fromX + destX * percentage);
        details.setTranslationY(fromY + destY * percentage);

        // Size grows from the list item's size by the precomputed difference, so at 1 it reaches
        // the maximum width and height measured at start.
        details.getLayoutParams().width = (int)(fixedViewSource.getWidth() + fixedViewWidthDiff * percentage);
        details.getLayoutParams().height = (int)(fixedViewSource.getHeight() + fixedViewHeightDiff * percentage);

        // Holds the header title at the expanded width throughout, and it is only narrowed back
        // once the animation reaches 0.
        getHolderView().getLayoutParams().width = maxWidth - spacing*2;

        // Each part's height is its counterpart's height plus a fraction of the difference
        // measured between them at the start.
        fixedTopPartSource.getLayoutParams().height = (int)(fixedTopPartTarget.getHeight() + fixedTopPartHeightDiff * percentage);
        fixedBottomPartSource.getLayoutParams().height = (int)(fixedBottomPartTarget.getHeight() + fixedBottomPartHeightDiff * percentage);

        // The scroll area takes whatever height is left after the top and bottom parts, plus one
        // pixel.
        getScrollView().getLayoutParams().height = details.getLayoutParams().height - fixedBottomPartSource.getLayoutParams().height - fixedTopPartSource.getLayoutParams().height + 1;

        int yOffSet = -titleOffSet;
        // The title starts shifted by the negative title offset and slides back to 0 as the value
        // reaches 1.
        titleSource.setTranslationY(yOffSet * (1-percentage));

        priceReductionLayoutSource.setTranslationY(yOffSet * (1-percentage));

        // Only bundle holders have a price reduction layout and a promotion spacer to animate.
        if(creditViewHolder instanceof PackageBundleViewHolder) {
            priceReductionLayoutTarget.setTranslationY(yOffSet * (1-percentage));

            if(hasPromotionSpace) {
                // The layout switches at the halfway point: past 0.5 the spacer is removed and the
                // sales pitch is centered.
                if (percentage > 0.5f) {
                    promotionSpace.setVisibility(View.GONE);
                    salesPitch.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else {
                    promotionSpace.setVisibility(View.VISIBLE);
                    salesPitch.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }
            }
        }

        // Fully collapsed: the scroll area is closed and the holder width is set back to the list
        // item's width minus the side spacing.
        if(percentage <= 0) {
            getScrollView().getLayoutParams().height = 0;
            getHolderView().getLayoutParams().width = fixedViewSource.getWidth() - spacing*2;
        }

        // Layout params changed above only take effect after a new layout pass.
        details.requestLayout();
        fixedTopPartSource.requestLayout();
        fixedBottomPartSource.requestLayout();
        getHolderView().requestLayout();

        getDetails().setAlpha(alpha);
        target.setAlpha(alpha);
        closeButton.setAlpha(alpha);
        bottomSeparator.setAlpha(alpha);

    }

    private void onTransitionStart(View holderViewSource, View target, View fixedViewSource, Void v) {
        // Scrolling indicators are hidden while the sheet changes size, and onTransitionEnd turns
        // them back on after an expand.
        getScrollView().setVerticalScrollBarEnabled(false);

        // On expand the list item is hidden and both sheet layers shown, so the animated copy
        // takes its place on screen.
        if(animator.isNotHiding()) {
            holderViewSource.setVisibility(View.INVISIBLE);
            target.setVisibility(View.VISIBLE);
            fixedViewSource.setVisibility(View.VISIBLE);
        }
    }

    private void onCollapseTap(View target, View v) {
        animator.hide();
        // Removing the tap handler stops repeated taps from triggering hide again, and the handler
        // comes back after the next expand ends.
        target.setOnClickListener(null);
    }

    private void onTransitionEnd(View holderViewSource, View target, View fixedViewSource, int maxWidth, Callback<Void> dismissListener, Void v) {
        // After a collapse the list item is shown again and the moving layer is restored to its
        // resting size and position before the caller is told the sheet is gone.
        if(animator.isHiding()) {
            holderViewSource.setVisibility(View.VISIBLE);
            target.setVisibility(View.INVISIBLE);
            fixedViewSource.setVisibility(View.INVISIBLE);

            fixedViewSource.getLayoutParams().width = maxWidth;
            fixedViewSource.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fixedViewSource.setTranslationX(0);
            fixedViewSource.setTranslationY(0);

            dismissListener.call(null);
        }
        else {
            // After an expand, a tap on the visible layer starts the collapse.
            target.setOnClickListener(clickedView -> this.onCollapseTap(target, clickedView));

            getScrollView().setVerticalScrollBarEnabled(true);
        }
    }

    private void showMoreInfo(String featureLabel, String moreInfo) {
        // Shows the feature's extra text in a child alert dialog with the feature label as title
        // and a single OK button.
        AlertDialogFragment.newInstance(new AlertDialogContext()
                .setMessage(moreInfo)
                .setTitle(featureLabel)
                .setPositiveButtonText(getString(R.string.ok)))
                .show(getChildFragmentManager(), "showMoreInfoDialog");
    }

    private void notifyDismissed() {
        // A listener is optional.
        if(listener == null) return;
        listener.onDismissed();
    }

    private void addLinkSeparator(ViewGroup details) {
        View.inflate(getContext(), R.layout.view_holder_package_detail_feature_separator, details);
    }

    private void addSpacer(ViewGroup details) {
        // Adds a full-width blank view of the default spacing height.
        int spaceSize = getDimensionPixelSize(R.dimen.space_default);

        View view = new View(getContext());
        // The view is added before its params are changed because a freshly created View has no
        // layout params until a parent assigns them.
        details.addView(view);
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.getLayoutParams().height = spaceSize;
    }

    private void addDashedSeparator(ViewGroup details) {
        int spaceSize = getDimensionPixelSize(R.dimen.space_default);
        View dashedView = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPxInt(2));
        params.setMargins(spaceSize, 0, spaceSize, 0);

        dashedView.setBackgroundResource(R.drawable.separator_dash);
        // Dashed shape drawables can render as solid lines under hardware acceleration, so this
        // view is drawn in software.
        dashedView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dashedView.setLayoutParams(params);

        details.addView(dashedView);
    }

    /* Public Getters And Setters */
    public View getDetails() {
        // Both getters return null until onViewCreated has run.
        return details;
    }

    public View getHolderView() {
        return holderView;
    }

    public void setListener(PackageDetailListener listener) {
        this.listener = listener;
    }

    public void startExpandAnimation(
        View sourceVisibleLayer,
        View targetInvisibleLayer,
        View targetVisibleLayer,
        RecyclerView.ViewHolder creditViewHolder,
        Callback<Void> dismissListener
    ) {
        // Only the first call measures views and wires listeners; later calls reuse those captured
        // numbers and just replay the show animation.
        if (animator == null) {
            animator = new ToggleAnimator(new OvershootInterpolator(1.05f), new OvershootInterpolator(1.05f));
            animator.setDuration(400);

            View holderViewSource = creditViewHolder.itemView;
            View target = creditViewHolder.itemView.findViewById(R.id.view_holder_package_layout);

            // When both layers have equal height the sheet is inset by the spacing on every side;
            // otherwise it takes the invisible layer's height and is centered vertically.
            boolean sameHeight = targetInvisibleLayer.getHeight() == targetVisibleLayer.getHeight();
            int spacing = getDimensionPixelSize(R.dimen.space_default);
            int maxWidth = sourceVisibleLayer.getWidth() - spacing*2;
            int maxHeight = sameHeight ? targetVisibleLayer.getHeight() - spacing*2 : targetInvisibleLayer.getHeight();
            int diffWidth = maxWidth - target.getWidth();
            int diffHeight = maxHeight - target.getHeight();
            int parentY = (int) ViewUtils.getLocationOnScreen(sourceVisibleLayer).getY();
            int fromX = (int) ViewUtils.getLocationOnScreen(target).getX();
            int fromY = (int) ViewUtils.getLocationOnScreen(target).getY() - parentY;
            int destX = (int) ViewUtils.getLocationOnScreen(sourceVisibleLayer).getX() + spacing;
            // Example of the centered case: visible height 800 and maxHeight 500 give destY 150.
            int destY = sameHeight ? spacing : targetVisibleLayer.getHeight() / 2 - maxHeight / 2;

            // Stored as deltas because each frame adds delta times the animated value to the
            // starting position.
            int translationX = destX - fromX;
            int translationY = destY - fromY;

            View fixedTopPartLayerSource = holderViewSource.findViewById(R.id.view_holder_package_top_part);
            View fixedTopPartLayerTarget = targetInvisibleLayer.findViewById(R.id.view_holder_package_top_part);
            int fixedTopPartHeightDiff = fixedTopPartLayerTarget.getHeight() - fixedTopPartLayerSource.getHeight();

            View fixedBottomPartLayerSource = holderViewSource.findViewById(R.id.view_holder_package_bottom_part);
            View fixedBottomPartLayerTarget = targetInvisibleLayer.findViewById(R.id.view_holder_package_bottom_part);
            int fixedBottomPartHeightDiff = fixedBottomPartLayerTarget.getHeight() - fixedBottomPartLayerSource.getHeight();

            View titleSource = holderViewSource.findViewById(R.id.view_holder_package_title);
            View titleTarget = targetInvisibleLayer.findViewById(R.id.view_holder_package_title);
            // Vertical offset of the title relative to the top part between the two layouts, used
            // to slide the title into place.
            int titleOffSet = (int) getOffsetBetween(fixedTopPartLayerSource, fixedTopPartLayerTarget, titleSource, titleTarget).getY();

            View priceReductionLayoutSource = targetInvisibleLayer.findViewById(R.id.view_holder_package_price);
            View priceReductionLayoutTarget = targetInvisibleLayer.findViewById(R.id.view_holder_package_price_reduction_layout);
            View bottomSeparator = targetInvisibleLayer.findViewById(R.id.view_holder_package_bottom_separator);

            TextView salesPitch = targetInvisibleLayer.findViewById(R.id.view_holder_package_sales_pitch);
            View promotionSpacerStart = targetInvisibleLayer.findViewById(R.id.view_holder_credit_bundle_promotion_title_start_space);
            // The promotion spacer may be missing from the layout, and it only counts when present
            // and visible.
            boolean hasPromotionStartSpacer = promotionSpacerStart != null && promotionSpacerStart.getVisibility() == View.VISIBLE;

            // Here the invisible layer's top and bottom parts are the ones resized, starting from
            // the list item's matching parts, and its title is the one moved.
            animator.addUpdateListener(v -> applyTransitionFrame(
                targetInvisibleLayer, fromX, translationX, fromY, translationY,
                target, diffWidth, diffHeight, maxWidth, spacing,
                fixedTopPartLayerTarget, fixedTopPartLayerSource, fixedTopPartHeightDiff,
                fixedBottomPartLayerTarget, fixedBottomPartLayerSource, fixedBottomPartHeightDiff,
                titleTarget, titleOffSet,
                priceReductionLayoutSource,
                creditViewHolder,
                priceReductionLayoutTarget,
                hasPromotionStartSpacer, promotionSpacerStart, salesPitch,
                targetVisibleLayer, bottomSeparator, v
            ));
            // Start and end handlers receive the two layers in opposite order, so in
            // onTransitionEnd the visible layer is the tap target.
            animator.addOnStartListener(v -> onTransitionStart(holderViewSource, targetInvisibleLayer, targetVisibleLayer, v));
            animator.addOnEndListener(v -> onTransitionEnd(holderViewSource, targetVisibleLayer, targetInvisibleLayer, maxWidth, dismissListener, v));
        }

        // Plays the expand each time, including after a previous collapse.
        animator.show();
    }

    public void dismiss() {
        // Dismissal runs through the hide animation, and the dismiss callback is only called when
        // it ends.
        if(animator != null) animator.hide();
    }

    /* Fragment Life Cycle */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_package_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both binders set the fields that the animation later reads.
        bindHeader(view);
        bindFeatures(view);
    }
}
