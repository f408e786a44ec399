/*
 * Shows a favorite toggle for one listing as two stacked images, one per state, and switches
 * between them by alpha, with an animated scale pulse and crossfade. bind stores the listing and
 * the tracking strings, then sets the images at once from BookmarksRepository. A click adds or
 * removes the favorite through FavoritesManager but does not touch the images itself. The images
 * change in onListingChanged, the BookmarksGroupNotifier callback, which this view receives only
 * between onAttach and onDetach. A click before bind would hit a null listing.
 */
package com.belnono.features.home.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.managers.BookmarksGroupNotifier;
import app.managers.BookmarksRepository;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;
import app.config.FavoritesManager;
import tracking.ListingTrackingData;
import tracking2.AnalyticsTracker;

import base.BaseTabLayout;

public class FavoriteWidgetView extends BaseTabLayout implements View.OnClickListener, BookmarksGroupNotifier.BookmarksGroupListener {
    // Widgets
    private ImageView unFavoriteImage;
    private ImageView favoriteImage;
    private RelativeLayout container;

    // Args
    private AnimatorSet favoriteAnimation;
    private AnimatorSet unFavoriteAnimation;
    private String screen;
    private String source;
    private ListingSearchResult listing;

    /**
     * Read from the XML attribute by ordinal, so the order matters: 0 selects NONE and 1 selects
     * FULL.
     */
    public enum BackgroundViewType {
        NONE, FULL
    }

    public FavoriteWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_favorite_widget, this);

        // Find widgets
        unFavoriteImage = findViewById(R.id.view_favorite_widget_un_favorite_image);
        favoriteImage = findViewById(R.id.view_favorite_widget_favorite_image);
        container = findViewById(R.id.view_favorite_widget_layout);

        // Add listeners
        setOnClickListener(this);

        readAttributes(attrs, R.styleable.favoriteWidgetView, new AttributeListener() {
            @Override
            public void onAttributeRead(TypedArray attributes, int totalAttribute) {
                // Only attribute index 0 is used. When it is absent the default 1 picks FULL, and
                // the stored value must be 0 or 1 to index values().
                if (totalAttribute == 0) {
                    setBackgroundViewType(BackgroundViewType.values()[attributes.getInt(totalAttribute, 1)]);
                }
            }
        });

        // Both animation sets are built once here, after the images and the container have been
        // found, because each animator targets those views.
        favoriteAnimation = getFavoriteAnimation();
        unFavoriteAnimation = getUnFavoriteAnimation();
    }

    private AnimatorSet getFavoriteAnimation() {
        // The scale keyframes give two pulses to 1.1x within 500ms, running together with the
        // 500ms crossfade.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(container, "scaleX", 1, 1.1f, 1, 1.1f, 1);
        scaleUpX.setDuration(500);

        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(container, "scaleY", 1, 1.1f, 1, 1.1f, 1);
        scaleUpY.setDuration(500);

        AnimatorSet imagesCrossFade = Animations.crossfade(favoriteImage, unFavoriteImage, 500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleUpX, scaleUpY, imagesCrossFade);

        return animatorSet;
    }

    private AnimatorSet getUnFavoriteAnimation() {
        // A single dip to 0.9x over 300ms, shorter than the favorite pulse. The crossfade takes
        // its two images in the opposite order to the one in getFavoriteAnimation.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(container, "scaleX", 1, 0.9f, 1);
        scaleDownX.setDuration(300);

        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(container, "scaleY", 1, 0.9f, 1);
        scaleDownY.setDuration(300);

        AnimatorSet imagesCrossFade = Animations.crossfade(unFavoriteImage, favoriteImage, 300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleDownX, scaleDownY, imagesCrossFade);

        return animatorSet;
    }

    private void setBackgroundViewType(BackgroundViewType backgroundViewType) {
        unFavoriteImage.setImageResource(backgroundViewType == BackgroundViewType.FULL ? 2131231084 : 2131231082);
        favoriteImage.setImageResource(backgroundViewType == BackgroundViewType.FULL ? 2131231083 : 2131231081);
    }

    /**
     * Both animations are cancelled first so that a running crossfade cannot overwrite the alphas
     * set here on its next frame.
     */
    private void setDrawable(boolean isAFavorite) {
        unFavoriteAnimation.cancel();
        favoriteAnimation.cancel();

        if (isAFavorite) {
            favoriteImage.setAlpha(1f);
            unFavoriteImage.setAlpha(0f);
        } else {
            favoriteImage.setAlpha(0f);
            unFavoriteImage.setAlpha(1f);
        }
    }

    /**
     * The opposite animation is stopped first so that two crossfades never drive the same images
     * at once.
     */
    private void animateState(boolean isAFavorite) {
        if (isAFavorite) {
            if (unFavoriteAnimation.isRunning()) {
                unFavoriteAnimation.cancel();
            }

            favoriteAnimation.start();
        } else {
            if (favoriteAnimation.isRunning()) {
                favoriteAnimation.cancel();
            }

            unFavoriteAnimation.start();
        }
    }

    private void toggleFavorite() {
        // The decision is taken from the repository's current contents, not from which image is
        // showing. Only the add path is reported to AnalyticsTracker.
        if (!BookmarksRepository.getInstance().containsKey(listing.getAdId())) {
            AnalyticsTracker.trackFavoriteAdded(screen, source, ListingTrackingData.fromSearchResult(listing));

            FavoritesManager.getInstance().addFavorite(getContext(), Member.getMember(getContext()), listing);
        } else {
            FavoritesManager.getInstance().removeFavorite(getContext(), Member.getMember(getContext()), listing);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();

        BookmarksGroupNotifier.getInstance().add(this);

        // Notifications are missed while detached, so a bound listing is re-checked on attach. It
        // goes through onListingChanged, which animates only if the shown state is wrong.
        if (listing != null) {
            onListingChanged(listing, BookmarksRepository.getInstance().containsKey(listing.getAdId()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        BookmarksGroupNotifier.getInstance().remove(this);
    }

    @Override
    public void onListingChanged(ListingSearchResult listing, boolean isAFavorite) {
        // Verify if we have to update state
        if (this.listing != null && this.listing.getAdId() == listing.getAdId()) {
            // Verify if has changes
            boolean hasChanges = (isAFavorite && favoriteImage.getAlpha() != 1f) || (!isAFavorite && unFavoriteImage.getAlpha() != 1f);

            // If has changes animate
            if (hasChanges) {
                animateState(isAFavorite);
            } else {
                // Already in the right state, stop any running animation
                unFavoriteAnimation.cancel();
                favoriteAnimation.cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleFavorite();
    }

    /**
     * Sets the state instantly, with no animation, so a reused view shows the new listing's state
     * straight away.
     */
    public void bind(String screen, String source, ListingSearchResult listing) {
        // Save args
        this.screen = screen;
        this.source = source;
        this.listing = listing;

        setDrawable(BookmarksRepository.getInstance().containsKey(listing.getAdId()));
    }
}
