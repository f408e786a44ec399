/*
 * Shows a listing's statistics inside a bottom sheet: a days-on-site gauge, a performance needle,
 * four activity counters and an action button. bindDetail creates one shared ListenerList of
 * StateListener objects, and each setup method adds listeners to it that start animations on
 * expansion and reset views on collapse or slide. setupStateCallbacks then turns
 * BottomSheetBehavior events into dispatches on that list, using the state field to report an
 * expansion only after a collapse. The layout inflated in init supplies every id that the setup
 * methods look up. bindDetail assigns behavior, which collapse relies on.
 */
package com.belnono.features.listing_detail.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingPerformanceGaugeInfo;
import com.belnono.data.objects.ListingStatistics;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.ListingUpsellRecommendation;
import com.belnono.features.shared.services.logging.main_tracker.AnalyticsTracker;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import alertdialog.AlertDialogCallbackFragment;

import app.config.SystemConfigRepository;

import app.util.DeviceUtils;

import app.util3.AppUtils;

import dates.DateFormats;

import base.BaseTabLayout;

import callbacks.ListenerList;

import time.DateProvider;

import tracking.ListingTrackingData;

import ui.helpers.MarginEditor;

import compat.ColorCompat;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StatsBottomSheet extends BaseTabLayout {

    /**
     * Last state reported to listeners, only ever STATE_COLLAPSED or STATE_EXPANDED. Intermediate
     * behavior states never overwrite it.
     */
    private int state;
    /**
     * Read when the action button is clicked, not when it is bound, so it may be set before or
     * after bindDetail. While it is null, clicks do nothing.
     */
    private OnActionClickListener actionListener;
    /**
     * Stays null until bindDetail runs; collapse dereferences it, so bindDetail must come first.
     */
    private BottomSheetBehavior behavior;

    public StatsBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starting as collapsed lets the first STATE_EXPANDED event pass the
        // wasPreviouslyCollapsed check and start the animations.
        state = BottomSheetBehavior.STATE_COLLAPSED;
    }

    /**
     * Forwards slide offsets and collapsed/expanded transitions to the StateListener instances.
     * Expansion is only reported when the sheet was previously collapsed.
     */
    private void setupStateCallbacks(ListenerList<StateListener> listeners, BottomSheetBehavior behavior) {
        // The shared listener list is captured here, so listeners added to it later still receive
        // these events.
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float offset) {
                listeners.dispatch(stateListener -> { stateListener.onSlide(offset); });
            }

            @Override
            public void onStateChanged(View view, int state) {
                // Dragging, settling and any other state fall through both branches, so they
                // neither dispatch nor change the stored state.
                boolean wasPreviouslyCollapsed = StatsBottomSheet.this.state == BottomSheetBehavior.STATE_COLLAPSED;

                // For example, collapsed → dragging → settling → expanded fires onExpanded once. A
                // drag that starts from expanded and settles back to expanded fires nothing, so
                // the counters are not restarted.
                if (state == BottomSheetBehavior.STATE_EXPANDED && wasPreviouslyCollapsed) {
                    StatsBottomSheet.this.state = state;
                    listeners.dispatch(StateListener::onExpanded);
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    StatsBottomSheet.this.state = state;
                    listeners.dispatch(StateListener::onCollapsed);
                }
            }
        });
    }

    /**
     * Hides the performance section and shows only the days gauge instead.
     */
    private void showGaugeOnly() {
        View performance = findViewById(R.id.ad_details_stats_performance);
        View gaugeRelative = findViewById(R.id.ad_details_stats_gauge_relative);

        // The relative gauge container is shown in place of the performance section when the
        // performance scale is turned off.
        gaugeRelative.setVisibility(View.VISIBLE);
        performance.setVisibility(View.GONE);
    }

    /**
     * Returns how many days the listing has been live on the site.
     *
     * When an expiration date is set, never returns a value greater than the total days.
     */
    private int getDaysOnSite(ListingDetail detail) {
        // The release date is parsed with DateFormats and turned into milliseconds so it can be
        // compared with DateProvider.now().
        long releaseDate = DateProvider.getTime(DateFormats.parse(detail.getReleaseDate()));
        long todayDate = DateProvider.now();

        // A release date in the future yields 0 rather than a negative day count.
        if (releaseDate > todayDate) {
            return 0;
        }

        // Elapsed milliseconds divided by one day's milliseconds and floored: 36 hours gives 1.5,
        // which becomes 1 day.
        int daysFromRelease = (int)Math.floor((double)(todayDate - releaseDate) / (double)TimeUnit.DAYS.toMillis(1));
        int totalDays = getTotalDays(detail);

        // Clamping applies only when an expiration date exists. Without one, totalDays is 0 and
        // clamping would wrongly report 0 days. Example: released 40 days ago with 30 total days
        // returns 30.
        if (detail.getExpirationDate() != null && daysFromRelease > totalDays) {
            return totalDays;
        }

        return daysFromRelease;
    }

    /**
     * Returns the number of days between the release date and the expiration date.
     * Returns 0 if no expiration date is set.
     */
    private int getTotalDays(ListingDetail detail) {
        if (detail.getExpirationDate() == null) {
            return 0;
        }

        Date publishedDate = DateFormats.parse(detail.getReleaseDate());
        Date expirationDate = DateFormats.parse(detail.getExpirationDate());

        // This value is both the gauge's denominator and the base of its red threshold.
        return AppUtils.daysBetween(publishedDate.getTime(), expirationDate.getTime());
    }

    /**
     * Returns animator that will set the gauge to the correct value along the course of the animation.
     */
    private ValueAnimator createGaugeAnimator(boolean isExpired, float targetValue, int totalDays, CircleProgressBar gauge, TextView gaugeText) {
        // Animates a float from 0 to the day count over 1000 ms. The animator is returned
        // unstarted, and setupGauge starts it when the sheet expands.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0, targetValue);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            updateGauge(isExpired, totalDays, gauge, gaugeText, animation);
        });

        return animator;

    }

    /**
     * Picks the color of the stats gauge. The number is red if either:
     * 1) The value is more than 2/3 of the total amount of days available
     * 2) The ad is expired.
     * Else
     *  The number is blue.
     */
    private int getGaugeColor(boolean isExpired, float value, int totalDays) {
        boolean isPassed = false;

        // The threshold uses integer division. With 30 total days it is 20, so 20.5 days turns
        // red. With 10 total days it is 6, so 6.5 turns red. Value 0 never exceeds the threshold.
        if (value > (totalDays * 2) / 3) {
            isPassed = true;
        }

        // Expiry alone is enough to pick red, whatever the value.
        int colorResource = isPassed || isExpired
                ? R.color.red_default
                : R.color.blue_default;

        return (ColorCompat.getColor(getContext(), colorResource));
    }

    /**
     * Returns an animator that will rotate the arrow to the correct position along the animation.
     *
     * Will never rotate past the requested degree.
     */
    private ValueAnimator createArrowAnimator(ImageView arrow, int degree) {
        // Returned unstarted. The value from 0 to degree is applied directly as the arrow's
        // rotation.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0, degree);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            updateArrowRotation(arrow, animation);
        });

        return animator;
    }

    /**
     * Returns a value animator that will set the counter to its correct value along the course of
     * the animation. The counter will not animate past target.
     */
    private ValueAnimator createCounterAnimator(TextView counter, float target) {
        // Each frame writes the truncated float to the counter. The last frame equals the target,
        // so the count ends exact.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0, target);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            updateCounterText(counter, animation);
        });

        return animator;
    }

    /**
     * Sets up the correct button to display.
     */
    private void setupActionButton(ListingDetail detail) {
        TextButton actionButton = findViewById(R.id.ad_details_stats_button);

        // The button is shown only if the actions include RENEW or PROMOTE. When it is hidden, no
        // click listener is set.
        boolean hasAvailableAction = detail.getActions().contains(ListingSummary.AvailableAction.RENEW) || detail.getActions().contains(ListingSummary.AvailableAction.PROMOTE);

        if (!hasAvailableAction) {
            actionButton.setVisibility(View.GONE);
            return;
        }

        // The label depends only on expiry, not on which of the two actions is present. The same
        // captured value drives the click branch, so label and action match.
        boolean isExpired = detail.isExpired();

        if (isExpired) {
            actionButton.getTextView().setText(R.string.ad_detail_stats_renew_my_ad);
        } else {
            // Without a scale or a recommendation, the generic visibility label is used. Otherwise
            // the server-provided label is used.
            if (detail.getListingPerformanceScale() == null || detail.getListingPerformanceScale().getRecommendedUpsell() == null) {
                actionButton.getTextView().setText(R.string.ad_detail_stats_increase_my_visibility);
            } else {
                actionButton.getTextView().setText(detail.getListingPerformanceScale().getRecommendedUpsell().getActionButtonLabel());
            }

        }

        actionButton.setOnClickListener(v -> {
            if (actionListener == null) return;

            if (isExpired) {
                actionListener.onRenewClick();
            } else {
                // This mirrors the label choice: a null recommendation goes with the generic
                // label.
                if (detail.getListingPerformanceScale() == null || detail.getListingPerformanceScale().getRecommendedUpsell() == null) {
                    actionListener.onUpsellClick(null);
                } else {
                    actionListener.onUpsellClick(detail.getListingPerformanceScale().getRecommendedUpsell());
                }
            }
        });
    }

    /**
     * Sets up the section of stats counters.
     *
     * When the sheet is expanded, the counters start counting up to their respective values.
     * They will not overshoot their values.
     *
     * When the sheet is slided into a collapsed state, the counters are set to 0 and their respective animations
     * are cancelled. Future slided into expanded will not show past counters values.
     */
    private void setupStatsCounters(ListenerList<StateListener> listeners, ListingDetail detail) {
        ViewGroup counters = findViewById(R.id.ad_details_stats_counters);
        TextView viewsCounter = findViewById(R.id.ad_details_stats_views_counter);
        TextView messagesCounter = findViewById(R.id.ad_details_stats_messages_counter);
        TextView callsCounter = findViewById(R.id.ad_details_stats_calls_counter);
        RelativeLayout urlLayout = findViewById(R.id.ad_details_stats_url);
        TextView urlCounter = findViewById(R.id.ad_details_stats_url_counter);
        TextView viewCounterText = findViewById(R.id.ad_details_stats_views_counter_label);
        TextView messageCounterText = findViewById(R.id.ad_details_stats_messages_counter_label);
        TextView callCounterText = findViewById(R.id.ad_details_stats_calls_counter_label);
        TextView urlCounterText = findViewById(R.id.ad_details_stats_url_counter_label);

        // bindDetail has already returned early when statistics are null, so stats can be
        // dereferenced here.
        ListingStatistics stats = detail.getListingStatistics();
        int totalViews = stats.getListingDetailDisplayCount();
        int totalMessages = stats.getInitiatedConversationCount();
        int totalCalls = stats.getContactPhoneDisplayedCount();
        int totalUrls = stats.getExternalUrlClickedCount();

        // The animators are built now and started only in onExpanded, so the counts run from 0
        // each time the sheet opens.
        ValueAnimator viewCountAnimator = createCounterAnimator(viewsCounter, totalViews);
        ValueAnimator messageCountAnimator = createCounterAnimator(messagesCounter, totalMessages);
        ValueAnimator callsCountAnimator = createCounterAnimator(callsCounter, totalCalls);
        ValueAnimator urlCountAnimator = createCounterAnimator(urlCounter, totalUrls);

        // The URL row is hidden when there are no external URL clicks. Its animator still runs on
        // expansion, but the row is not visible.
        boolean hasUrl = stats.getExternalUrlClickedCount() != 0;
        // The plural labels are chosen from the final totals, not the animated values, so "view"
        // versus "views" does not flicker during counting.
        viewCounterText.setText(getResources().getQuantityString(R.plurals.fragment_listing_detail_stats_views_counter, totalViews));
        messageCounterText.setText(getResources().getQuantityString(R.plurals.fragment_listing_detail_stats_messages_counter, totalMessages));
        callCounterText.setText(getResources().getQuantityString(R.plurals.fragment_listing_detail_stats_calls_counter, totalCalls));
        urlCounterText.setText(getResources().getQuantityString(R.plurals.fragment_listing_detail_stats_url_counter, totalUrls));

        urlLayout.setVisibility(hasUrl ? View.VISIBLE : View.GONE);

        // The counters container width depends on the layout. The three-stat width is used when
        // the URL row is hidden. With four stats, tablets and small devices each get their own
        // dimension.
        int maxWidth = (int) (!hasUrl
                ? getResources().getDimension(R.dimen.component_stats_bottom_sheet_counters_3_stats)
                : DeviceUtils.isTablet()
                ? getResources().getDimension(R.dimen.component_stats_bottom_sheet_counters_4_stats)
                : getResources().getDimension(R.dimen.component_stats_bottom_sheet_counters_4_stats_small_device)
        );

        // The chosen width is applied to the counters container.
        MarginEditor editor = new MarginEditor(counters);
        editor.setWidth(maxWidth);

        listeners.add(new StateListener() {
            @Override
            void onCollapsed() {
                // cancel stops the animators without jumping to their end values, so the zeros
                // written next remain. Cancelling an idle animator has no effect.
                viewCountAnimator.cancel();
                messageCountAnimator.cancel();
                callsCountAnimator.cancel();
                urlCountAnimator.cancel();

                viewsCounter.setText(String.valueOf(0));
                messagesCounter.setText(String.valueOf(0));
                callsCounter.setText(String.valueOf(0));
                urlCounter.setText(String.valueOf(0));
            }

            @Override
            void onExpanded() {
                // start restarts each animator from 0, so counting begins fresh after every
                // collapse.
                viewCountAnimator.start();
                messageCountAnimator.start();
                callsCountAnimator.start();
                urlCountAnimator.start();
            }
        });
    }

    /**
     * Sets up the stats days gauge.
     *
     * The gauge will animate the number and its drawn value. The gauge will not overshoot its value.
     *
     * The gauge turns red if:
     * a) is expired
     * b) has been live for more than 2/3 of the total amount of days available for the ad.
     *
     * The gauge will return to its original 0 value once the sheet collapses.
     */
    private void setupGauge(ListenerList<StateListener> listeners, ListingDetail detail) {
        CircleProgressBar gauge = findViewById(R.id.ad_details_stats_gauge);
        ViewGroup gaugeText = findViewById(R.id.ad_details_stats_gauge_inside);
        TextView gaugeCounterText = findViewById(R.id.ad_details_stats_gauge_number);
        TextView expired = findViewById(R.id.ad_details_stats_expired);
        TextView daysLabel = findViewById(R.id.ad_details_stats_gauge_days_value);

        boolean isExpired = detail.isExpired();
        int daysOnSite = getDaysOnSite(detail);
        int totalDays = getTotalDays(detail);

        // The days-on-site count is the target value, so the gauge number counts up to it.
        ValueAnimator animator = createGaugeAnimator(isExpired, daysOnSite, totalDays, gauge, gaugeCounterText);

        // A max of 0 marks a listing with no expiration date. setGaugeValue then skips progress
        // and color, which also avoids dividing by a zero totalDays.
        if (totalDays != 0) {
            gauge.setMax(1000);
        } else {
            gauge.setMax(0);
        }

        // The plural label uses the final day count.
        daysLabel.setText(getResources().getQuantityString(R.plurals.fragment_listing_detail_stats_days_counter, daysOnSite));

        // When expired, the inside text group is swapped for the expired label and the number
        // starts red. Otherwise it starts blue until setGaugeValue recolors it.
        if (isExpired) {
            gaugeText.setVisibility(View.GONE);
            expired.setVisibility(View.VISIBLE);
            gaugeCounterText.setTextColor(resolveColor(R.color.red_default));
        } else {
            gaugeText.setVisibility(View.VISIBLE);
            expired.setVisibility(View.GONE);
            gaugeCounterText.setTextColor(resolveColor(R.color.blue_default));
        }

        listeners.add(new StateListener() {
            @Override
            void onCollapsed() {
                animator.cancel();
                // Resetting to 0 also recolors the gauge when max is non-zero: red if expired,
                // blue otherwise, because 0 is never above the threshold.
                setGaugeValue(isExpired, 0, totalDays, gauge, gaugeCounterText);
            }

            @Override
            void onExpanded() {
                animator.start();
            }
        });
    }

    /**
     * Animates the performance arrow to display a correct rotation.
     */
    private void setupPerformanceGauge(ListenerList<StateListener> listeners, ListingDetail detail) {
        DefaultButton infoButton = findViewById(R.id.performance_info_button);
        TextView performanceTitle = findViewById(R.id.performance_title);
        TextView performanceSubtitle = findViewById(R.id.performance_subtitle);
        TextView performanceInsuficientData = findViewById(R.id.performance_insuficient_data);
        ImageView gradient = findViewById(R.id.performance_scale);
        ImageView arrow = findViewById(R.id.performance_arrow);

        // Returning here skips both the info fetch and the needle animation, so no performance
        // listener is registered.
        if (detail.isListingPerformanceScaleDisabled()) {
            // if performancescale is disabled, fall back on old gauge
            showGaugeOnly();
            return;
        }

        // The fetch is asynchronous. The texts and the info dialog are set only if it succeeds
        // with all four fields present. Otherwise the layout's own texts stay and the info button
        // gets no listener.
        SystemConfigRepository.getInstance().fetchPerformanceGaugeInfo(new DefaultCallback<ListingPerformanceGaugeInfo>() {
            @Override
            public void finish() {
                super.finish();
                // The result may arrive later, so the view's context is checked before views are
                // touched.
                if(StatsBottomSheet.this.getContext() == null)
                    return;

                if(getResultType() == ResultType.Success
                        && getResponse() != null
                        && getResponse().getTitle() != null
                        && getResponse().getSubTitle() != null
                        && getResponse().getInactiveNote() != null
                        && getResponse().getTitleTooltip() != null){

                    performanceTitle.setText(getResponse().getTitle());
                    performanceSubtitle.setText(getResponse().getSubTitle());
                    performanceInsuficientData.setText(getResponse().getInactiveNote());
                    infoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows the tooltip text with a single OK button, using the activity's
                            // fragment manager.
                            AlertDialogCallbackFragment.newInstance(
                                    new AlertDialogContext()
                                            .setMessage(getResponse().getTitleTooltip())
                                            .setPositiveButtonText(StatsBottomSheet.this.getResources().getString(R.string.ok))
                            ).show(StatsBottomSheet.this.getActivity().getSupportFragmentManager(), AlertDialogCallbackFragment.class.getName());
                        }
                    });
                }
            }
        });

        // With scoring enabled, the needle swings to the server-provided degree on expansion and
        // returns to 0 on collapse.
        if (detail.getListingPerformanceScale().isScoreEnabled()) {
            ValueAnimator animator = createArrowAnimator(arrow, detail.getListingPerformanceScale().getGaugeResult().getNeedleRotationDegree());

            listeners.add(new StateListener() {
                @Override
                void onCollapsed() {
                    animator.cancel();
                    setArrowRotation(arrow, 0);
                }

                @Override
                void onExpanded() {
                    animator.start();
                }
            });
        } else {
            // With scoring disabled, the scale and needle switch to gray drawables and the
            // insufficient-data note appears. No animation is registered.
            performanceInsuficientData.setVisibility(View.VISIBLE);
            gradient.setImageResource(R.drawable.gray_scale);
            arrow.setImageResource(R.drawable.gray_arrow);
        }
    }

    /**
     * Toggles the sheet between expanded and collapsed when the peek section is clicked.
     */
    private void setupPeekClick(BottomSheetBehavior behavior, ListingDetail detail) {
        View peek = findViewById(R.id.ad_details_stats_peek);

        // The whole peek strip works as a toggle, unlike the separate peek view passed to
        // setupPeekView, which only collapses.
        peek.setOnClickListener(v -> {
            togglePeekSheet(behavior, detail, v);
        });
    }

    /**
     * Fades the given view in as the sheet slides open and hides it near the collapsed state.
     * Clicking it collapses the sheet; clicks on the sheet itself are consumed.
     */
    private void setupPeekView(ListenerList<StateListener> listeners, View peek) {
        listeners.add(new StateListener() {
            @Override
            void onSlide(float offset) {
                // The slide offset runs from 0 when collapsed to 1 when expanded. At 0.05 the view
                // is gone. At 0.5 it is visible at half opacity.
                peek.setVisibility(offset > 0.1 ? View.VISIBLE : View.GONE);
                peek.setAlpha(offset);
            }
        });

        // Clicking the faded-in view collapses the sheet through collapse().
        peek.setOnClickListener(v -> {
           onPeekArrowClick(v);
        });

        // Registering a listener makes the sheet clickable, so touches on empty areas stop here.
        this.setOnClickListener(v -> {
            consumeClick(v);
        });
    }

    /**
     * Flips the arrow vertically as the sheet slides, so it points one way when collapsed
     * and the other way when expanded.
     */
    private void setupArrowRotation(ListenerList<StateListener> listeners) {
        ImageView arrow = findViewById(R.id.ad_details_stats_arrow);

        listeners.add(new StateListener() {
            @Override
            void onSlide(float offset) {
                // scaleY = 2 × offset − 1: offset 0 gives −1 (flipped), 0.5 gives 0 (flat), and 1
                // gives 1 (upright).
                arrow.setScaleY((offset * 2) - 1);
            }
        });
    }

    private void updateGauge(boolean isExpired, int totalDays, CircleProgressBar gauge, TextView gaugeNumber, ValueAnimator animation) {
        // The gauge's animator uses float values, so the animated value is read as a float.
        float value = (float)animation.getAnimatedValue();
        setGaugeValue(isExpired, value, totalDays, gauge, gaugeNumber);
    }

    private void updateArrowRotation(ImageView arrow, ValueAnimator animator) {
        float value = (float)animator.getAnimatedValue();

        setArrowRotation(arrow, value);
    }

    /**
     * Casting truncates, so 12.7 is shown as 12.
     */
    private static void updateCounterText(TextView counter, ValueAnimator animation) {
        float value = (float)animation.getAnimatedValue();
        counter.setText(String.valueOf((int)value));
    }

    private void onPeekArrowClick(View view) {
        collapse();
    }

    // Prevent clicks from propogating to its parent.
    private static void consumeClick(View peek) {
        // empty
    }

    /**
     * Any state other than expanded, including dragging or settling, expands the sheet and records
     * a statistics "Show" click. Collapsing records nothing.
     */
    private void togglePeekSheet(BottomSheetBehavior behavior, ListingDetail detail, View peek) {
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            AnalyticsTracker.getInstance().trackStatisticsClick(Screens.adDetailsPath(),
                    ListingTrackingData.fromListingDetail(detail),
                    Screens.StatisticsButton.Show);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void setGaugeValue(boolean isExpired, float value, int totalDays, CircleProgressBar gauge, TextView gaugeNumber) {
        // The number is truncated to whole days even when the gauge cannot draw progress.
        gaugeNumber.setText(String.valueOf((int)value));

        if (gauge.getMax() != 0) {
            int color = getGaugeColor(isExpired, value, totalDays);
            // Progress is the fraction of days used, scaled to the max of 1000. For example, 15 of
            // 30 days gives 500. Clamping in getDaysOnSite keeps this at or below the max.
            gauge.setProgress((int) ((value / totalDays) * gauge.getMax()));
            gauge.setColor(color);
            gaugeNumber.setTextColor(color);
        }
    }

    private void setArrowRotation(ImageView arrow, float value) {
        arrow.setRotation(value);
    }

    /**
     * Returns without binding anything when the detail or its statistics are missing. The shared
     * listener list is filled by the setup calls, and setupStateCallbacks connects it to the
     * behavior last.
     */
    public void bindDetail(ListingDetail detail, View peek) {
        if (detail == null || detail.getListingStatistics() == null) return;

        ListenerList<StateListener> listeners = new ListenerList<>();
        // BottomSheetBehavior.from throws IllegalArgumentException unless this view has a
        // BottomSheetBehavior in CoordinatorLayout layout params.
        behavior = BottomSheetBehavior.from(this);

        setupGauge(listeners, detail);
        setupPerformanceGauge(listeners, detail);
        setupStatsCounters(listeners, detail);
        setupActionButton(detail);
        setupArrowRotation(listeners);
        setupPeekView(listeners, peek);
        setupPeekClick(behavior, detail);
        setupStateCallbacks(listeners, behavior);
    }

    public void collapse() {
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void init(AttributeSet attrs) {
        // Inflates the stats layout into this view. Every id the setup methods look up comes from
        // it.
        RelativeLayout.inflate(getContext(), R.layout.bottom_sheet_ad_detail_stats, this);
    }

    public void setOnActionClick(OnActionClickListener listener) {
        actionListener = listener;
    }

    /**
     * Receives the action button's clicks. onUpsellClick may be given a null recommendation when
     * none is available.
     */
    public interface OnActionClickListener {
        void onUpsellClick(ListingUpsellRecommendation recommendation);
        void onRenewClick();
    }

    /**
     * All three hooks default to no-ops, so each setup method overrides only the events it uses.
     */
    private static abstract class StateListener {
        void onCollapsed() {}
        void onExpanded() {}
        void onSlide(float offset) {}
    }
}
