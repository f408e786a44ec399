/*
 * A view group that shows a single ad child. The listener, size and unit id accessors all forward
 * to the impl object, while onMeasure and onLayout look only at child 0. When that child is
 * missing or GONE, measuring falls back to the configured ad size in pixels. Otherwise the child
 * is measured and then centred.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import ads.AdListener;
import ads.AdSize;

import com.google.android.gms.internal.ads.bd0;
import com.google.android.gms.internal.ads.qq;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class AdView extends ViewGroup {
    @NotOnlyInitialized
    private qq impl;

    @RecentlyNonNull
    public AdListener getAdListener() {
        return this.impl.e();
    }

    public void setAdListener(@RecentlyNonNull AdListener adListener) {
        this.impl.m(adListener);
    }

    @RecentlyNullable
    public AdSize getAdSize() {
        return this.impl.f();
    }

    public void setAdSize(@RecentlyNonNull AdSize adSize) {
        this.impl.o(adSize);
    }

    @RecentlyNonNull
    public String getAdUnitId() {
        return this.impl.h();
    }

    public void setAdUnitId(@RecentlyNonNull String str) {
        this.impl.q(str);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only child 0 is placed; other children get no layout call here. Offsets use this view's
        // own width and height, so the child is centred in local coordinates: a 320x60 view with a
        // 300x50 child puts it at (10, 5) to (310, 55).
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE, so a gone child gets no layout call.
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            int x = (right - left) - measuredWidth;
            // Integer division sends an odd leftover pixel to the right: a width of 321 with a
            // child of 300 gives x = 10. A child wider than the view gives a negative x, so it
            // overflows both sides, for example -10 for a 320 child in a 300 view.
            x /= 2;
            int y = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(x, y, measuredWidth + x, measuredHeight + y);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        View childAt = getChildAt(0);
        // With no visible child, the size comes from getAdSize converted by AdSize's pixel
        // methods. A NullPointerException from that lookup is caught and treated as no size,
        // giving 0 by 0 before the minimums apply.
        if (childAt == null || childAt.getVisibility() == 8) {
            AdSize adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                bd0.d("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                height = 0;
                width = 0;
            }
        } else {
            // A visible child is measured against the same specs this view received, and its
            // measured size becomes the wanted size.
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize lets the parent's spec limit the result. With a wanted width of 320, an
        // AT_MOST 300 spec gives 300, EXACTLY 300 gives 300, and UNSPECIFIED keeps 320.
        setMeasuredDimension(ViewGroup.resolveSize(width, widthMeasureSpec), ViewGroup.resolveSize(height, heightMeasureSpec));
    }

    protected AdView() {
        super(null);
    }
}
