/*
 * Runs the visibility-options step of the ad posting flow, where the user picks paid upsells
 * before continuing. Once the view is built, it fetches upsell options or reuses a recommended
 * upsell the host already holds. It parses them and fills three linked lists: a centred carousel
 * of widgets, the choices for the widget in the centre, and a basket of picked items. Picks live
 * in the host's serializable Data, whose selectedUpsells are rebuilt from the basket after each
 * user change. They are copied into the listing request as purchases when the step exits, which
 * then publishes, promotes or opens the preview depending on the host.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_upsell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.advertise3.AdvertiseProcessFragment;
import app.basket.BasketItem;
import app.basket.BasketItemAdapter;
import app.basket.UpsellOptionChoiceAdapter;
import app.basket.UpsellOptionFrameViewHolder;
import app.basket.UpsellOptionWidgetAdapter;
import app.config.PostAdService;
import app.listing.display.AnimationDurations;
import app.util.DeviceUtils;

import advertise.steps.PreviewFragment;
import alertdialog.AlertDialogFragment;

import com.belnono.data.objects.ListingUpsell;
import com.belnono.data.objects.UpsellInfoBase;
import com.belnono.data.objects.UpsellPurchase;
import com.belnono.data.objects.UpsellSubInfo;
import com.belnono.data.responses.UpsellResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionChoiceModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionFrameModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionWidgetModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.util.DefaultLinearLayoutManager;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import app.listing4.AdPostHost;
import util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;

import ui.base.BaseBottomSheetFragment;

/**
 * The host advertise fragment owns the Data returned by getData, so picks and the current widget
 * index outlast this fragment's view; the lookups on Data need the parser that loadUpsells stores
 * first.
 */
public class AdvertiseUpsellFragment extends AdvertiseProcessFragment
{
    /**
     * Pixel sizes set once in setupViews and reused by updateChoicesPadding; screenWidth is the
     * full screen width, not the capped maxWidth.
     */
    private int spaceSmall, choiceWidth, sidePadding, screenWidth;
    /**
     * layoutView holds the content and progressView the spinner; showProgress switches between
     * them.
     */
    private View layoutView, progressView;

    /**
     * The basket adapter's item list is the source of truth for picks: syncSelectedUpsellsToBasket
     * copies it into Data.selectedUpsells.
     */
    private BasketItemAdapter basketAdapter;
    private UpsellOptionChoiceAdapter choicesAdapter;
    private UpsellOptionWidgetAdapter widgetsAdapter;

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.VisibilityOptions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_upsell, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        getToolbar()
            .setTitle(getString(R.string.post_an_ad_step_7_title))
            .setBackAction(this::onBackOrExit);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        layoutView = view.findViewById(R.id.advertise_upsell_layout);
        progressView = view.findViewById(R.id.advertise_upsell_progress);

        // Views and adapters are set up before the fetch because loading fills them; the fetch
        // itself is posted to run 100 ms later.
        prepareProcess();
        showProgress(true);

        setupViews(view);

        view.postDelayed(this::fetchUpsells, 100);
    }

    @NonNull
    @Override
    public ExitHandler createExitHandler()
    {
        // Leaving the step goes through goNext, including when the server returns no upsells.
        return this::goNext;
    }

    private void prepareProcess()
    {
        // Only the create-product and create-vehicle flows hide the host's seek bar; other process
        // types keep it.
        if (getAdvertiseFragment().getProcessType() == AdvertiseBaseProcessFragment.ProcessType.CREATE_PRODUCT || getAdvertiseFragment().getProcessType() == AdvertiseBaseProcessFragment.ProcessType.CREATE_VEHICLE)
        {
            getAdvertiseFragment().hideSeekBar();
        }
    }

    private void showProgress(boolean show)
    {
        // Showing the spinner hides the content at once but keeps its space (INVISIBLE); hiding it
        // crossfades the two views.
        if(show)
        {
            layoutView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Alpha is set to 0 before the layout becomes visible so it does not flash at full
            // opacity before the fade-in starts.
            layoutView.setAlpha(0f);
            layoutView.setVisibility(View.VISIBLE);

            ValueAnimator showAnim = ObjectAnimator.ofFloat(layoutView, "alpha", 0f, 1f);
            // The fade-in starts 100 ms after the spinner begins fading out, and both last the
            // short animation time.
            showAnim.setDuration(AnimationDurations.getInstance().getShortAnimTime()).setStartDelay(100);

            ValueAnimator hideAnim = ObjectAnimator.ofFloat(progressView, "alpha", 1f,0f);
            hideAnim.setDuration(AnimationDurations.getInstance().getShortAnimTime()).addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The spinner is removed from layout only once its fade has finished.
                    progressView.setVisibility(View.GONE);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(hideAnim, showAnim);
            animatorSet.start();
        }
    }

    private void fetchUpsells()
    {
        // With no host fragment there is no listing to read, so nothing is fetched.
        if(getAdvertiseFragment() == null)
        {
            return;
        }

        // A recommended upsell with data is loaded straight away without a request; addExternalUrl
        // is false on this path, so the external URL upsell is not pre-picked.
        if(getAdvertiseFragment().getRecommendedUpsell() != null && getAdvertiseFragment().getRecommendedUpsell().hasData())
        {
            loadUpsells(UpsellResponse.from(getAdvertiseFragment().getRecommendedUpsell()), false);
            showProgress(false);
        }
        else
        {
            showProgress(true);

            boolean addExternalUrl;

            // The listing id is sent only when editing a listing with a nonzero id; when creating,
            // or when the id is 0, null is sent instead, e.g. editing listing 42 sends "42".
            long listingId = !getAdvertiseFragment().isCreating() && getAdvertiseFragment().getListingRequest().getListingId() != 0 ? getAdvertiseFragment().getListingRequest().getListingId() : 0;
            String listingIdString = listingId != 0 ? String.valueOf(listingId) : null;
            String categoryId = String.valueOf(getListingDetail().getCategoryId());

            // The external URL upsell is pre-picked later only when the listing has a non-empty
            // site.
            addExternalUrl = getListingDetail().getSite() != null && !getListingDetail().getSite().isEmpty();
            boolean hasImages = getListingDetail().getPictures() != null && getListingDetail().getPictures().size() > 0;

            Long currentProductId = getAdvertiseFragment().getListingRequest().getListingPackageProductId();

            PostAdService.getInstance().fetchUpsells(getContext(), listingIdString, categoryId, getListingDetail().getAdvertiserType().name(), addExternalUrl,
                hasImages, getListingDetail().getClassifications(), getListingDetail().getZipCode(), currentProductId, new TransactionCallback<UpsellResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), false)
                {
                    @Override
                    public void finish() {
                        super.finish();
                        showProgress(false);
                    }

                    @Override
                    public void success(UpsellResponse data)
                    {
                        super.success(data);

                        // The response can arrive after the fragment has lost its context, in
                        // which case nothing is loaded.
                        if (AdvertiseUpsellFragment.this.getContext() == null)
                        {
                            return;
                        }

                        // A null response or an empty upsell list skips the step through the exit
                        // handler, which runs goNext as if the user had pressed the button.
                        if(data != null && data.getUpsells().size() > 0)
                        {
                            loadUpsells(data, addExternalUrl);
                        }
                        else
                        {
                            createExitHandler().onExit();
                        }
                    }
                }
            );
        }
    }

    /**
     * Every read or write of picks and the current widget index goes through the host's Data, not
     * fields of this fragment.
     */
    private Data getData() {
        return getAdvertiseFragment().getUpsellData();
    }

    private GestureDetector createGestureDetector()
    {
        // All four tap and double-tap callbacks return true, so the detector reports taps as
        // handled; onDown, scrolls and flings keep SimpleOnGestureListener's false.
        return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(View layout)
    {
        this.screenWidth = getScreenWidth();
        spaceSmall = getDimensionPixelSize(R.dimen.space_small);
        sidePadding = DeviceUtils.dpToPxInt(12);

        int widgetPadding = getDimensionPixelSize(R.dimen.advertise_upsell_widget_padding);

        int maxWidth;

        // A dimension of -1 means no width cap, so the full screen width is used.
        if(getDimensionPixelSize(R.dimen.maxWidthBasedOnDeviceType) == -1){
            maxWidth = screenWidth;
        }else{
            maxWidth = getDimensionPixelSize(R.dimen.maxWidthBasedOnDeviceType);
        }

        // Worked example with maxWidth 1080, widgetPadding 24 and spaceSmall 16: menuWidth = 1032
        // and widgetWidth = (1032 - 32) / 3 = 333, so three widgets and two gaps fill the menu;
        // with sidePadding 36, choiceWidth = (1080 - 72 - 48) / 3 = 320.
        int menuWidth = maxWidth - (widgetPadding * 2);
        int widgetWidth = (menuWidth - (spaceSmall * 2)) / 3;
        choiceWidth = (maxWidth - (sidePadding * 2) - (spaceSmall * 3)) / 3;

        final View menuBackground = layout.findViewById(R.id.advertise_upsell_option_widgets_background);
        // Widgets are 1.5 times as tall as they are wide, e.g. 333 px wide gives 499 px after
        // truncation.
        int widgetHeight = (int) (widgetWidth * 1.5F);

        // Make sure the background seems to end together with the widgets.
        menuBackground.getLayoutParams().height = widgetHeight - getDimensionPixelSize(R.dimen.space_default);
        menuBackground.requestLayout();

        NestedScrollView optionFrame = layout.findViewById(R.id.advertise_upsell_options_frame);

        final GestureDetector gestureDetector = createGestureDetector();
        // Touches anywhere in the options frame go through onWidgetTouch, so touches around the
        // carousel can still reach the widgets list.
        optionFrame.setOnTouchListener((v, event) -> onWidgetTouch(gestureDetector, v, event));

        final UpsellOptionFrameViewHolder frameHolder = new UpsellOptionFrameViewHolder(optionFrame);
        // The same frameHolder is bound by applyChoiceFrame whenever the current widget changes.
        frameHolder.setOnMoreInfoClickListener(this::showMoreInfo);

        // Basket.
        RecyclerView basketRecyclerView = layout.findViewById(R.id.advertise_upsell_options_basket);
        // The first callback only scrolls the carousel to the item's widget; the second also
        // removes the item.
        basketRecyclerView.setAdapter(basketAdapter = new BasketItemAdapter(this::removeBasketItem, this::removeBasketItemAt));

        // Choices.
        final TextView choicesWarningView = layout.findViewById(R.id.advertise_upsell_option_choices_warning);

        RecyclerView choicesRecyclerView = layout.findViewById(R.id.advertise_upsell_option_choices);
        choicesRecyclerView.setAdapter(choicesAdapter = new UpsellOptionChoiceAdapter(choiceWidth, this::onChoiceClicked));

        // Widgets.
        int horizontalPadding = (screenWidth - widgetWidth) / 2;

        RecyclerView widgetsRecyclerView = layout.findViewById(R.id.advertise_upsell_options_widgets);
        widgetsRecyclerView.setNestedScrollingEnabled(false);
        // Padding each side by half the leftover screen width lets the first and last widget sit
        // in the centre, e.g. (1080 - 333) / 2 = 373 px.
        widgetsRecyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // The last callback receives a widget index, rebinds the choices and frame for that
        // widget, then snaps the carousel to it.
        widgetsRecyclerView.setAdapter(widgetsAdapter = new UpsellOptionWidgetAdapter(widgetWidth, widgetHeight, this::onWidgetSelected, index -> onChoiceSelected(frameHolder, choicesWarningView, index)));

        // With no item animator, refreshItem and notifyDataSetChanged redraw choice rows without
        // change animations.
        choicesAdapter.getRecyclerView().setItemAnimator(null);
        // Matches the basket and button to picks already held in Data, e.g. when the view is
        // rebuilt.
        updateBasketVisibility();
    }

    private boolean onWidgetTouch(GestureDetector gestureDetector, View view, MotionEvent event)
    {
        // When the detector reports the event as handled (taps and double taps), it goes no
        // further; other events, such as drags, are re-sent to the widgets list. The method always
        // returns true, so the frame keeps receiving the rest of the gesture.
        if (gestureDetector.onTouchEvent(event))
        {
            // Handle as normal touch event.
            return true;
        }
        else
        {
            // Pass the event onwards to the RecyclerView to allow the user not to worry about
            // hitting exactly the widget thumb itself but rather to allow the user to press somewhere
            // around it.
            widgetsAdapter.getRecyclerView().dispatchTouchEvent(event);
        }

        return true;
    }

    private void updateBasketVisibility()
    {
        // INVISIBLE keeps the basket's space, so the layout does not shift when the first item is
        // added or the last one removed.
        final boolean isEmpty = getData().selectedUpsells.isEmpty();
        basketAdapter.getRecyclerView().setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

        updateNextButton(isEmpty);
    }

    private void syncSelectedUpsellsToBasket()
    {
        // Clearing and refilling makes selectedUpsells mirror the basket exactly: one entry per
        // basket item, in basket order.
        getData().selectedUpsells.clear();

        for (final BasketItem item : basketAdapter.getItems())
        {
            getData().selectedUpsells.add(item.getSubInfo());
        }
    }

    private void updateNextButton(boolean empty)
    {
        // With no picks the button offers to skip; with picks it offers to go and buy.
        final String text = empty ? getString(R.string.advertise_upsell_no_thanks) : getString(R.string.advertise_upsell_go_to_buy);
        getAdvertiseFragment().setButtonText(text);
    }

    private void loadUpsells(UpsellResponse response, boolean addExternalUrl)
    {
        // The parser is stored in Data first because findWidgetByCode, findChoiceByKey and the
        // other lookups below read it.
        UpsellResponseParser responseParser = UpsellResponseParser.fromResponse(response);
        getData().upsellResponseParser = responseParser;

        widgetsAdapter.submitList(new ArrayList<>(responseParser.getWidgets().values()));
        widgetsAdapter.setResponseParser(responseParser);

        // A recommended upsell is pre-picked, and its widget becomes the current one.
        if(getAdvertiseFragment().getRecommendedUpsell() != null)
        {
            addSelectedChoice();
        }

        // The position is read before lastSelectedIndex is cleared, since addSelectedChoice may
        // just have set it. Clearing it stops selectBasketItemAt from treating that position as
        // already selected and skipping the scroll.
        int lastSelectedPosition = getLastSelectedPosition();
        getData().lastSelectedIndex = null;

        if(addExternalUrl)
        {
            addExternalUrlUpsell();
        }

        // Rebuilds basket rows from saved picks with onClick false, so the rebuild shows no
        // warning dialogs and does no basket scrolling or syncing.
        for (final UpsellSubInfo selectedUpsell : getData().selectedUpsells)
        {
            addUpsell(selectedUpsell, false);
        }

        // Posting waits until the widgets list has been laid out before moving to the starting
        // widget.
        widgetsAdapter.getRecyclerView().post(() -> {
            scrollAndRefresh(lastSelectedPosition);
        });
    }

    // Brings the given widget into view and nudges the list so the widgets get refreshed.
    private void scrollAndRefresh(int position)
    {
        // updateSelection true gives a smooth scroll; nothing happens if the position already
        // equals lastSelectedIndex.
        selectBasketItemAt(position, true);
        widgetsAdapter.getRecyclerView().smoothScrollBy(1, 0);
        widgetsAdapter.notifyDataSetChanged();
    }

    private void addExternalUrlUpsell()
    {
        // The external URL upsell is pre-picked only when its widget is present and available and
        // a choice exists for that code; an existing pick with the same code is not added twice.
        UpsellOptionWidgetModel widget = getData().upsellResponseParser.getWidgets().get("EXTERNAL_URL");

        if (widget == null || widget.isUnavailable())
        {
            return;
        }

        final UpsellOptionChoiceModel choice = getData().upsellResponseParser.findChoice("EXTERNAL_URL");

        if (choice == null)
        {
            return;
        }

        if (getData().findSelectedUpsellByCode(choice.getSubInfo().getCode()) == null)
        {
            getData().selectedUpsells.add(choice.getSubInfo());
        }
    }

    private void goNext()
    {
        // Promoting with an empty basket leaves the flow without saving purchases or promoting.
        if(getAdvertiseFragment().isPromote() && basketAdapter.isEmpty()) {
            getAdvertiseFragment().exitFlow();
            return;
        }

        // Purchases are written to the listing request before any of the three branches, so each
        // one sees the picks.
        savePurchases();

        // AdPostHost hosts publish with their next-step action; other promoting hosts promote; the
        // rest open the preview step for the request.
        if (getAdvertiseFragment() instanceof AdPostHost)
        {
            getAdvertiseFragment().publishListing(getAdvertiseFragment().getNextStepAction());
        }
        else if (getAdvertiseFragment().isPromote())
        {
            getAdvertiseFragment().promoteListing();
        }
        else
        {
            getAdvertiseFragment().showStep(PreviewFragment.newInstance(getAdvertiseFragment().getListingRequest()));
        }
    }

    private void savePurchases()
    {
        // The request's upsell list is replaced rather than merged, so an empty selection leaves
        // it empty.
        List<UpsellPurchase> upsells = getAdvertiseFragment().getListingRequest().getDetail().getUpsells();
        upsells.clear();

        for (UpsellSubInfo subInfo : getData().selectedUpsells)
        {
            UpsellPurchase upsellPurchase = new UpsellPurchase();
            upsellPurchase.setType(subInfo.getCode());
            upsellPurchase.setDuration(subInfo.getDuration());
            upsellPurchase.setDurationUnit(subInfo.getDurationUnit());

            upsells.add(upsellPurchase);
        }
    }

    private void removeUpsell(UpsellSubInfo subInfo)
    {
        // Updates run in order: basket item, choice model, choice row, Data and widget row. Data
        // is synced from the basket only after the basket item is gone.
        Integer basketIndex = basketAdapter.indexOfItemId(subInfo.getKey());

        if (basketIndex != null)
        {
            basketAdapter.getItems().remove((int) basketIndex);
            basketAdapter.notifyItemRemoved(basketIndex);
        }

        UpsellOptionChoiceModel choice = getData().findChoiceByKey(subInfo.getKey());
        choice.setSelected(false);

        Integer choiceIndex = choicesAdapter.indexOfChoiceId(subInfo.getKey());

        if(choiceIndex != null)
        {
            choicesAdapter.refreshItem(choiceIndex);
        }

        syncSelectedUpsellsToBasket();
        updateBasketVisibility();

        UpsellOptionWidgetModel widgetModel = getData().findWidgetByCode(subInfo.getCode());

        if (widgetModel != null)
        {
            Integer widgetIndex = widgetsAdapter.indexOfWidgetKey(widgetModel.getCode());

            if (widgetIndex != null)
            {
                widgetsAdapter.refreshItem(widgetIndex);
            }
        }
    }

    private void addUpsell(UpsellSubInfo subInfo, boolean onClick)
    {
        final UpsellOptionWidgetModel widget = getData().findWidgetByCode(subInfo.getCode());

        // If a choice in the list now shown is already selected and the clicked choice is in that
        // same list, the old one is removed first. Picking another choice of the same widget
        // therefore replaces the earlier pick instead of adding a second.
        Integer lastSelectedChoicePosition = choicesAdapter.findSelectedPosition();
        Integer clickedChoicePosition = choicesAdapter.indexOfChoiceId(subInfo.getKey());

        boolean upsellContainingCodeIsInBasket = lastSelectedChoicePosition != null && clickedChoicePosition != null;

        if(upsellContainingCodeIsInBasket)
        {
            removeUpsell(choicesAdapter.getItems().get(lastSelectedChoicePosition).getSubInfo());
        }
        else if (onClick)
        {
            // A warning is shown only for a fresh user pick, not when replacing a choice or
            // rebuilding the basket.
            showWarning(widget);
        }

        final UpsellOptionChoiceModel choice = getData().findChoiceByKey(subInfo.getKey());

        if (choice != null)
        {
            choice.setSelected(true);

            if(clickedChoicePosition != null)
            {
                choicesAdapter.refreshItem(clickedChoicePosition);
            }
        }

        // Unknown or unavailable widgets get no basket item, though their choice model is still
        // marked selected above.
        if (widget != null && !widget.isUnavailable())
        {
            BasketItem basketItem = new BasketItem(widget, choice);
            basketAdapter.getItems().add(basketItem);

            // New items always go to the end of the basket, e.g. with two items the new one is at
            // position 2.
            int position = basketAdapter.getItemCount() - 1;
            basketAdapter.notifyItemInserted(position);

            if (onClick)
            {
                // Data is synced only for clicks; during loadUpsells' rebuild it is left alone
                // because that loop reads from it.
                runWhenResumed((fragment) -> scrollBasketTo(position, fragment));

                syncSelectedUpsellsToBasket();
            }

            updateBasketVisibility();
        }

        if (widget != null)
        {
            Integer widgetIndex = widgetsAdapter.indexOfWidgetKey(widget.getCode());

            if (widgetIndex != null)
            {
                widgetsAdapter.refreshItem(widgetIndex);
            }
        }
    }

    /**
     * Only brings the item's widget to the centre of the carousel; the item stays in the basket.
     */
    private void removeBasketItem(Integer position)
    {
        final BasketItem item = basketAdapter.getItems().get(position);
        final Integer widgetIndex = widgetsAdapter.indexOfWidgetKey(item.getWidgetId());

        if (widgetIndex != null)
        {
            selectBasketItemAt(widgetIndex, true);
        }
    }

    /**
     * Reads the sub info before removeUpsell changes the basket list, then centres the item's
     * widget and removes the item.
     */
    private void removeBasketItemAt(Integer position)
    {
        final BasketItem item = basketAdapter.getItems().get(position);
        final UpsellSubInfo subInfo = item.getSubInfo();

        final Integer widgetIndex = widgetsAdapter.indexOfWidgetKey(item.getWidgetId());

        if (widgetIndex != null)
        {
            selectBasketItemAt(widgetIndex, true);
        }

        removeUpsell(subInfo);
    }

    /**
     * Toggles the tapped choice: a key already in the basket is removed, otherwise it is added as
     * a user click.
     */
    private void onChoiceClicked(Integer position)
    {
        UpsellSubInfo subInfo = choicesAdapter.getItems().get(position).getSubInfo();
        final boolean choiceInBasket = basketAdapter.indexOfItemId(subInfo.getKey()) != null;

        if (choiceInBasket)
        {
            removeUpsell(subInfo);
        }
        else
        {
            addUpsell(subInfo, true);
        }
    }

    private void onWidgetSelected(Integer position)
    {
        // Tapping the widget already in the centre toggles its pick; tapping any other widget only
        // scrolls it to the centre.
        if (isLastSelected(position))
        {
            onWidgetClicked(position);
        }
        else
        {
            selectBasketItemAt(position, true);
        }
    }

    private void selectBasketItemAt(int position, boolean updateSelection)
    {
        // An already current position causes no scroll.
        if (isLastSelected(position))
        {
            return;
        }

        // updateSelection true animates the scroll, false jumps straight to the position.
        if(updateSelection)
        {
            scrollToPosition(position);
        }
        else
        {
            widgetsAdapter.getRecyclerView().scrollToPosition(position);
        }
    }

    private boolean isLastSelected(Integer position)
    {
        // Compares int values, not Integer references, so boxed positions above 127 still match.
        return getData().lastSelectedIndex != null && getData().lastSelectedIndex.intValue() == position.intValue();
    }

    private void scrollToPosition(int position)
    {
        if (getContext() == null)
        {
            return;
        }

        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext())
        {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Scroll speed is 100 / dpi milliseconds per pixel, e.g. at 480 dpi about 0.21 ms
                // per pixel, so 1000 px take about 208 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);

        // Without a layout manager nothing scrolls.
        if (widgetsAdapter.getRecyclerView().getLayoutManager() != null)
        {
            widgetsAdapter.getRecyclerView().getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }

    private void onWidgetClicked(int position)
    {
        final UpsellOptionWidgetModel widget = widgetsAdapter.getItems().get(position);

        // Taps on an unavailable widget do nothing.
        if (widget.isUnavailable())
        {
            return;
        }

        // A widget that already has a selected choice is cleared; otherwise a choice is picked for
        // it.
        final boolean widgetSelected =
            getData().upsellResponseParser.hasSelectedChoice(widget);

        if (widgetSelected)
        {
            deselectWidget(widget);
        }
        else
        {
            selectDefaultChoice(widget);
        }
    }

    private void selectDefaultChoice(UpsellOptionWidgetModel widget)
    {
        final List<UpsellOptionChoiceModel> choices = getData().upsellResponseParser.getChoices().get(widget.getCode());

        if (choices == null || choices.isEmpty())
        {
            return;
        }

        final UpsellOptionChoiceModel currentChoice = getData().upsellResponseParser.findChoice(widget.getCode());
        // Uses the choice the parser finds for the widget code, else the first in the list; a
        // missing or empty list picks nothing.
        final UpsellOptionChoiceModel newChoice = currentChoice != null ? currentChoice : choices.get(0);

        addUpsell(newChoice.getSubInfo(), true);
    }

    private void deselectWidget(UpsellOptionWidgetModel widget)
    {
        // Only a selected choice is removed; with none, nothing changes.
        final UpsellOptionChoiceModel choice = getData().upsellResponseParser.getSelectedChoice(widget);

        if (choice != null)
        {
            removeUpsell(choice.getSubInfo());
        }
    }

    private void onChoiceSelected(UpsellOptionFrameViewHolder frameHolder, TextView choicesWarningView, Integer position)
    {
        applyChoiceFrame(position, frameHolder, choicesWarningView);
        // The frame and choices are applied first, then the carousel snaps to the same position.
        widgetsAdapter.snapToPosition(position);
    }

    private void applyChoiceFrame(int position, UpsellOptionFrameViewHolder frameHolder, TextView choicesWarningView)
    {
        // The choices list, the frame and the warning all come from the widget at this position,
        // looked up by its code.
        final UpsellOptionWidgetModel widget = widgetsAdapter.getItems().get(position);
        final UpsellOptionFrameModel frame = getData().upsellResponseParser.getFrames().get(widget.getCode());
        final List<UpsellOptionChoiceModel> choices = getData().upsellResponseParser.getChoices().get(widget.getCode());

        choicesAdapter.setItems(choices);
        choicesAdapter.notifyDataSetChanged();
        updateChoicesPadding();

        frameHolder.bind(frame);

        // Recorded so isLastSelected, and a later rebuild through getLastSelectedPosition, know
        // which widget is current.
        getData().lastSelectedIndex = position;

        // An unavailable widget hides its choices (INVISIBLE keeps their height) and shows its
        // unavailability message instead.
        if (widget.isUnavailable())
        {
            choicesAdapter.getRecyclerView().setVisibility(View.INVISIBLE);

            choicesWarningView.setVisibility(View.VISIBLE);
            choicesWarningView.setText(widget.getUnavailabilityWarningMessage());
        }
        else
        {
            choicesAdapter.getRecyclerView().setVisibility(View.VISIBLE);
            choicesWarningView.setVisibility(View.GONE);
        }
    }

    private void updateChoicesPadding()
    {
        if (choicesAdapter.getItemCount() == 0)
        {
            return;
        }

        // Worked example with choiceWidth 320, spaceSmall 16 and screenWidth 1080. Two choices
        // give (1080 - 640 - 32) / 2 = 204 px each side, centring them. Four choices give a
        // negative result, so sidePadding is used.
        int totalSize = choiceWidth * choicesAdapter.getItemCount();
        int spaceSize = spaceSmall * choicesAdapter.getItemCount();
        int padding = Math.max(sidePadding, (screenWidth - totalSize - spaceSize) / 2);

        ViewGroup choicesRecyclerView = choicesAdapter.getRecyclerView();
        choicesRecyclerView.setPadding(padding, 0, padding, 0);

        final DefaultLinearLayoutManager layoutManager =
            (DefaultLinearLayoutManager) choicesAdapter.getRecyclerView().getLayoutManager();

        if (layoutManager != null)
        {
            // We enable scrolling here only for the case when there's more than 3
            // choices on the list.
            layoutManager.setScrollingEnabled(choicesAdapter.getItemCount() > 3);
        }
    }

    private int getLastSelectedPosition()
    {
        if(getData().lastSelectedIndex != null)
        {
            return getData().lastSelectedIndex;
        }
        else
        {
            // With no current widget, the start is the widget for the parser's forefront code; if
            // that code has no widget, it is the first widget, 0.
            String zeroIndexWidgetCode = getData().upsellResponseParser.getForeFrontUpsellCode();
            Integer zeroIndexWidgetPosition = widgetsAdapter.indexOfWidgetId(zeroIndexWidgetCode);

            return zeroIndexWidgetPosition != null ? zeroIndexWidgetPosition : 0;
        }
    }

    private void scrollBasketTo(int position, BaseBottomSheetFragment fragment)
    {
        // Smoothly scrolls the basket so the item at position comes into view.
        basketAdapter.getRecyclerView().smoothScrollToPosition(position);
    }

    private void addSelectedChoice()
    {
        // If the recommended code matches no offered choice, nothing is pre-picked and the current
        // widget is left unset.
        final UpsellOptionChoiceModel choice = findCurrentChoice();

        if (choice == null)
        {
            return;
        }

        final UpsellOptionWidgetModel widget = getData().findWidgetByCode(choice.getCode());

        Integer widgetIndex = widgetsAdapter.indexOfWidgetKey(widget.getCode());

        if (widgetIndex != null)
        {
            // The recommended widget becomes the current one, which loadUpsells then scrolls to.
            getData().lastSelectedIndex = widgetIndex;
        }

        // Only added once per code, so rebuilding the view does not duplicate it.
        if (getData().findSelectedUpsellByCode(choice.getSubInfo().getCode()) == null)
        {
            getData().selectedUpsells.add(choice.getSubInfo());
        }
    }

    private UpsellOptionChoiceModel findCurrentChoice()
    {
        // Tries the recommended upsell's own code first, then the alternative code from
        // ListingUpsell.Codes.WebBridge; returns null when neither matches a choice.
        String code = getAdvertiseFragment().getRecommendedUpsell().getCode();
        UpsellOptionChoiceModel choice = getData().upsellResponseParser.findChoice(code);

        if (choice == null)
        {
            String alternative = ListingUpsell.Codes.WebBridge.getAlternative(code);

            choice = getData().upsellResponseParser.findChoice(alternative);
        }

        return choice;
    }

    private void showMoreInfo(UpsellOptionFrameModel frame)
    {
        // Shows the frame's title and description as one HTML message in a dialog with a single OK
        // button.
        final AlertDialogFragment dialogFragment =
            AlertDialogFragment.newInstance(new AlertDialogContext()
                .setHtmlMessage(StringUtils.formatTitleSubtitle(frame.getTitle(), frame.getDescription()))
                .setPositiveButtonText(getString(R.string.ok)));

        dialogFragment.show(getChildFragmentManager(), "showMoreInfoDialog");
    }

    private void showWarning(UpsellOptionWidgetModel widgetModel)
    {
        // Only widgets with a warning message show a dialog; the message is parsed as HTML.
        final boolean hasWarning = widgetModel.hasWarningMessage();

        if (hasWarning)
        {
            AlertDialogFragment dialogFragment =
                AlertDialogFragment.newInstance(new AlertDialogContext()
                    .setHtmlMessage(Html.fromHtml(widgetModel.getWarningMessage()))
                    .setPositiveButtonText(getString(R.string.ok)));

            dialogFragment.show(getChildFragmentManager(), "showWarningIfApplicable");
        }
    }

    public static AdvertiseUpsellFragment newInstance() {
        return new AdvertiseUpsellFragment();
    }

    /**
     * Serializable state kept by the host: the parsed response, the picks and the index of the
     * current widget.
     */
    public static class Data implements Serializable
    {
        private UpsellResponseParser upsellResponseParser;

        /**
         * In basket order after each sync; savePurchases turns each entry into one purchase.
         */
        private List<UpsellSubInfo> selectedUpsells = new ArrayList<>();
        /**
         * Position in the widgets list of the widget whose choices are shown; null until one is
         * applied or after loadUpsells clears it.
         */
        private Integer lastSelectedIndex;

        public void clearSelectedUpsells() {
            selectedUpsells.clear();
        }

        public void removeSelectedUpsell(String upsellCode) {
            // Removes the first pick whose code matches.
            selectedUpsells.remove(findSelectedUpsellByCode(upsellCode));
        }

        @Nullable
        public UpsellSubInfo findSelectedUpsellByCode(String upsellCode)
        {
            // The first entry with a matching code wins.
            for (final UpsellSubInfo upsellSubInfo : selectedUpsells)
            {
                if (upsellSubInfo.getCode().equals(upsellCode))
                {
                    return upsellSubInfo;
                }
            }

            return null;
        }

        @Nullable
        public UpsellOptionChoiceModel findChoiceByKey(String key)
        {
            // Searches the choices of every widget, not only the current one, and returns the
            // first key match in the map's iteration order.
            for (List<UpsellOptionChoiceModel> choices : upsellResponseParser.getChoices().values())
            {
                for (UpsellOptionChoiceModel choice : choices)
                {
                    if (Objects.equals(key, choice.getKey()))
                    {
                        return choice;
                    }
                }
            }

            return null;
        }

        @Nullable
        public UpsellOptionWidgetModel findWidgetByCode(String code)
        {
            // Matches a widget either by its own code or by the code of any of its choices, e.g. a
            // choice's code under widget X returns X. Only codes that are keys of the choices map
            // are searched, and the result is whatever the widgets map holds for that key.
            for (String upsellCode : upsellResponseParser.getChoices().keySet())
            {
                UpsellOptionWidgetModel widget = upsellResponseParser.getWidgets().get(upsellCode);

                if (Objects.equals(upsellCode, code))
                {
                    return widget;
                }

                List<UpsellOptionChoiceModel> choices = upsellResponseParser.getChoices().get(upsellCode);

                if (choices != null)
                {
                    for (UpsellOptionChoiceModel choice : choices)
                    {
                        if (Objects.equals(code, choice.getCode()))
                        {
                            return widget;
                        }
                    }
                }
            }

            return null;
        }

        public void removeSelectedUpsellByCode(String code)
        {
            // Like removeSelectedUpsell, but changes nothing when no pick has the code.
            UpsellInfoBase target = null;

            for (UpsellSubInfo selectedUpsell : selectedUpsells)
            {
                if (Objects.equals(selectedUpsell.getCode(), code))
                {
                    target = selectedUpsell;
                    break;
                }
            }

            if (target != null)
            {
                selectedUpsells.remove(target);
            }
        }
    }
}
