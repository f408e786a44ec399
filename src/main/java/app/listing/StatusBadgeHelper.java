/*
 * Sets up a listing's status badge: an icon, an optional label and the group that holds them. The
 * check icon wins when there is one, and the status icon is used otherwise; with neither, the
 * whole badge is hidden. Only when a status icon exists is the shown icon tinted with the status
 * color, the label colored and shown, and the icon sized to the given width. The label's text size
 * is fitted so the longest status label fits on one line within the drawable width less the
 * label's padding.
 */
package app.listing;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseLongArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import colors.ColorSpec;
import compat.ColorCompat;
import app.support.FontApplier;
import app.listing.display.ListingIcons;
import app.listing.display.ListingText;
import app.util.DeviceUtils;
import app.util2.DrawableTintUtils;
import ui.helpers.TextAutoSizer;

public class StatusBadgeHelper {

    // Cache to store the text sizes
    private static final SparseLongArray textSizeCache = new SparseLongArray();

    // A delegate function to get the text size from cache or compute it
    private static float measureTextSize(Context context, View view, int drawableWidth) {
        // Example: drawableWidth 120 with 8 px padding on each side gives 104, and the label must
        // fit in a 104 by 104 square.
        int availableWidth = drawableWidth - view.getPaddingStart() - view.getPaddingEnd();

        if (textSizeCache.get(availableWidth, -1) != -1) {
            return textSizeCache.get(availableWidth);
        }

        // Fitting is bounded between half of Caption1 and LargeTitle, so even very narrow or very
        // wide badges stay within that range.
        float minTextSize = Application.getDimension(R.dimen.Caption1) / 2f;
        float maxTextSize = Application.getDimension(R.dimen.LargeTitle);

        // Sizing for the longest label gives every status the same text size for a given width,
        // whichever label is shown.
        String searchText = ListingText.getInstance().getLongestStatusLabel();
        Typeface typeface = FontApplier.loadTypeface(context, context.getString(R.string.font_roboto_regular));
        int maxLines = 1;
        RectF targetBounds = new RectF(0, 0, availableWidth , availableWidth);
        float textSize = TextAutoSizer.fitTextSize(minTextSize, maxTextSize, searchText, typeface, maxLines, targetBounds);
        return textSize;
    }
    public static void bindStatus(ImageView statusBadge, TextView statusBadgeLabel, View statusBadgeGroup,
                                                                  boolean isChecked, boolean isHighlightedListing,
                                                                  ListingSummary.Status status, boolean isPast, int width, final int drawableWidth) {
        Context context = statusBadge.getContext();

        // 0 means no icon resource, both for the check state and for the status.
        int checkIconRes = ListingIcons.getInstance().getCheckIcon(isChecked, isHighlightedListing);
        int statusIconRes = ListingIcons.getInstance().getStatusIcon(status, isPast);

        // With no check icon the status icon is shown; if both are 0 the badge is hidden below.
        if (checkIconRes == 0) {
            checkIconRes = statusIconRes;
        }

        if (checkIconRes == 0) { // Element has no selection and no special status so badge must be hidden
            statusBadge.setVisibility(View.GONE);
            statusBadgeGroup.setVisibility(View.GONE);
            statusBadgeLabel.setVisibility(View.GONE);
        } else {
            String labelText = ListingText.getInstance().getUnavailableLabel(status, isPast);
            Drawable statusIcon = ColorCompat.getDrawable(context, checkIconRes);
            ColorSpec tint;
            int tintRes;
            int imageSize = -1;  // Defaults to match_parent
            // When both icons exist, the shown drawable is the check icon but it still receives
            // the status color. A check icon on its own keeps its colors and fills its parent.
            if (statusIconRes != 0) {
                tintRes = ListingIcons.getInstance().getStatusColor(status, isPast);
                DrawableTintUtils.tintDrawableWithResource(context, statusIcon, tintRes);
                tint = ColorSpec.of(tintRes);
                statusBadgeLabel.setTextColor(tint.toInt());
                imageSize = width;
                // imageSize is an int, so the compound multiply truncates: width 40 gives 60,
                // width 41 gives 61 rather than 61.5.
                if(DeviceUtils.isTablet() && !isPast ) {
                    imageSize *= 1.5f;
                }
            }

            statusBadge.setImageDrawable(statusIcon);
            statusBadge.getLayoutParams().height = imageSize;
            statusBadge.getLayoutParams().width = imageSize;
            statusBadge.setVisibility(View.VISIBLE);

            // The label stays hidden for a check icon alone, though its text and size are still
            // set.
            statusBadgeLabel.setVisibility(statusIconRes == 0 ? View.GONE : View.VISIBLE);
            statusBadgeLabel.setText(labelText);
            // measureTextSize returns pixels, so the unit is PX so that no further scaling is
            // applied.
            statusBadgeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, measureTextSize(context, statusBadgeLabel, drawableWidth));

            statusBadgeGroup.setVisibility(View.VISIBLE);
        }
    }
}
