/*
 * Shows a row of equal-width tabs with a sliding indicator and animates switching between them. A
 * layout inflated in init supplies a container whose first child is the indicator and whose other
 * children are the tabs, and children added later are routed into that container. A click calls
 * setAnimationProperties to capture start and end positions and colours, then runs the click
 * callback, then starts an animator. Each 0-to-1 animator value goes to updateIndicator, which
 * moves the indicator, blends text colours, swaps fonts and forwards the value to the animation
 * listener. Container layout changes re-run layoutTabs.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavik.belnono.app.R;

import app.listing.display.AnimationDurations;

import app.support.FontApplier;

import base.BaseTabLayout;

import callbacks.Callback;

import colors.ColorSpec;

import interpolation.AnimationInterpolators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultTabLayout extends BaseTabLayout {

    /**
     * Per-animation state, filled by setAnimationProperties and read on each frame by
     * updateIndicator.
     */
    private float indicatorStartX;
    private float indicatorEndX;
    private int sourceTab;
    private int targetTab;
    private Map<TextView, ColorSpec> startTextColors;
    private Map<TextView, ColorSpec> endTextColors;

    private ViewGroup tabContainer;
    private ValueAnimator indicatorAnimator;

    private Callback<Float> animationListener;

    private String regularFontName;
    private String semiBoldFontName;

    public DefaultTabLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setOnTabClicked(Callback<Integer> callback){
        // Listeners are set only on the tabs present now, and each captures its own index, so tabs
        // added afterwards get none. setAnimationProperties runs before the callback so the
        // callback can read the source and target tabs.
        int i = 0;
        for (View tab : getTabs()){
            final int finalI = i;
            tab.setOnClickListener(v -> {
                        setAnimationProperties(finalI);
                        callback.call(finalI);
                        indicatorAnimator.start();
                    }
            );
            i++;
        }
    }

    public void setOnAnimationListener(Callback<Float> callback){
        this.animationListener = callback;
    }

    public void updateIndicator(float offset){
        // Linear move from the captured start to the captured end. With start 0 and end 400, an
        // offset of 0.25 gives 100.
        float newX = indicatorStartX + (indicatorEndX - indicatorStartX) * offset;
        getIndicator().setTranslationX(newX);

        for (View tab : getTabs()){
            if (tab instanceof TextView) {
                TextView textView = (TextView) tab;
                // Both colour maps must hold every TextView tab, so setAnimationProperties must
                // have run for the current set of tabs.
                int newTextColor = ColorSpec.blend(offset, startTextColors.get(textView).getColor(), endTextColors.get(textView).getColor());
                textView.setTextColor(newTextColor);

                // Switch the font once the animation is past its midpoint
                if (offset > 0.5f)
                    FontApplier.applyFont(textView,
                            getTabs().get(targetTab) == textView ? semiBoldFontName : regularFontName,
                            getContext());
            }
        }

        if (animationListener != null)
            animationListener.call(offset);
    }

    public void resetTabs(){
        targetTab = 1;
        getIndicator().setVisibility(INVISIBLE);

        // Removes every child after index 0, so the indicator stays and all tabs go.
        if (tabContainer.getChildCount() > 1)
            tabContainer.removeViews(1, tabContainer.getChildCount() - 1);
    }

    public void layoutTabs(){
        // Returning on an empty list also keeps getTabWidth from dividing by zero.
        if (getTabs().isEmpty())
            return;
       getIndicator().getLayoutParams().width = getTabWidth();
       getIndicator().requestLayout();

        int i = 0;
        for (View tab : getTabs()) {
            tab.getLayoutParams().width = getTabWidth();
            // Tabs are placed by translation rather than by layout position. With a tab width of
            // 320, tab 2 sits at 640.
            tab.setTranslationX(getTabWidth() * i);
            tab.requestLayout();
            i++;
        }
    }

    @Override
    public void addView(View child) {
        // While tabContainer is still null, as during the inflate in init, children are added to
        // this view itself. After that they go into the container.
        if (tabContainer != null)
            tabContainer.addView(child);
        else
            super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (tabContainer != null)
            tabContainer.addView(child, index);
        else
            super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (tabContainer != null)
            tabContainer.addView(child, width, height);
        else
            super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (tabContainer != null)
            tabContainer.addView(child, index,params);
        else
            super.addView(child, index, params);
    }

    public View getIndicator(){
        return tabContainer.getChildAt(0);
    }

    public int getSourceTabForAnimation(){
        return sourceTab;
    }

    public int getTabWidth(){
        // A container 1000 wide with 20 padding on each side and three tabs gives 960 / 3 = 320.
        // Integer division drops any remainder.
        return (tabContainer.getWidth() - tabContainer.getPaddingStart() - tabContainer.getPaddingEnd()) / getTabs().size();
    }

    public List<View> getTabs(){
        List<View> tabs = new ArrayList<>();

        // The first child is the indicator
        for (int i = 1; i < tabContainer.getChildCount(); i++)
            tabs.add(tabContainer.getChildAt(i));

        return tabs;
    }

    public int getTargetTabForAnimation(){
        return targetTab;
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_default_tab_layout, this);
        tabContainer = findViewById(R.id.view_default_tab_layout_content);
        tabContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> layoutTabs());
        startTextColors = new HashMap<>();
        endTextColors = new HashMap<>();

        indicatorAnimator = new ValueAnimator();
        indicatorAnimator.setFloatValues(0f, 1f);
        indicatorAnimator.setInterpolator(AnimationInterpolators.DEFAULT_INTERPOLATOR);
        indicatorAnimator.setDuration(AnimationDurations.getInstance().getShortAnimTime());
        indicatorAnimator.addUpdateListener(animator -> updateIndicator((float) animator.getAnimatedValue()));

        regularFontName = getContext().getString(R.string.font_roboto_regular);
        semiBoldFontName = getContext().getString(R.string.font_roboto_semi_bold);
    }

    public void setAnimationProperties(int newTabIndex){
        sourceTab = targetTab;
        targetTab = newTabIndex;
        getIndicator().setVisibility(VISIBLE);
        indicatorStartX = getIndicator().getTranslationX();
        // layoutTabs set the indicator width to the tab width, so this is the left edge of the new
        // tab. The start is the current translation, so an interrupted move continues from where
        // it stopped.
        indicatorEndX = getIndicator().getWidth() * newTabIndex;

        for (View tab : getTabs())
        {
            if (tab instanceof TextView)
            {
                boolean tabSelected = tab == getTabs().get(newTabIndex);
                ColorSpec whiteColor = ColorSpec.fromResource(R.color.white_default);
                ColorSpec grayColor = ColorSpec.fromResource(R.color.gray_dark);
                TextView tabText = (TextView)tab;

                // Start colours are the current text colours rather than fixed ones, so blending
                // begins from whatever state the tabs are in. Only the new tab ends white.
                startTextColors.put(tabText, new ColorSpec(tabText.getCurrentTextColor()));
                endTextColors.put(tabText, tabSelected ? whiteColor : grayColor);
            }
        }
    }
}
