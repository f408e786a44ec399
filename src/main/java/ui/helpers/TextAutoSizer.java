package ui.helpers;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Estimating the maximum size which the given text can span by dichotomy section.
 */
public class TextAutoSizer {

    /**
     * Tests whether the text fits bounds at a given size, measuring from the origin.
     */
    private static class TextFitChecker {

        /** The text to display. */
        private final String text;
        /** Maximum number of lines, -1 for no limit. */
        private final int maxLines;
        /** The region that should contains the object. */
        private final RectF bounds;
        /** The contextual object determining the color, font, etc... */
        private final TextPaint paint;

        private RectF measured;

        public TextFitChecker(String text, Typeface typeface, int maxLines, RectF bounds){
            this.text = text;
            this.maxLines = maxLines;
            this.bounds = bounds;
            this.paint = new TextPaint();
            this.paint.setTypeface(typeface);
            this.measured = new RectF();
        }

        /** Whether the text is restricted to a single line. */
        private boolean isSingleLine(){ return maxLines == 1; }

        /** Verify whether the text can be fully displayed at a certain size.
         * @return
         *  -1 if the text can be fully displayed once assigned a certain size.
         *  1 if the text should be smaller for fitting the region.
         * */
        public int measureAt(int size){
            paint.setTextSize(size);

            if(isSingleLine()){
                // Single-line width ignores bounds, so long text fails by width instead of
                // wrapping.
                measured.right = paint.measureText(text);
                measured.bottom = paint.getFontSpacing(); // single line height
            }else{
                // Wraps at the bounds' right edge as width, so bounds are assumed to start at
                // zero.
                StaticLayout layout = new StaticLayout(
                        text, paint, (int) bounds.right,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true
                );

                // Exceeding maxLines counts as too large straight away.
                if(maxLines == -1 || layout.getLineCount() <= maxLines){ // max lines satisfied

                    measured.bottom = layout.getHeight(); // set lines height
                    int maxWidth = -1;

                    for (int i = 0; i < layout.getLineCount(); i++) { // set lines width
                        if (maxWidth < layout.getLineWidth(i)) {
                            maxWidth = (int) layout.getLineWidth(i);
                        }
                    }

                    measured.right = maxWidth;
                }else{ return 1; }
            }

            // Placed at the origin so containment compares only size against bounds.
            measured.offsetTo(0.0f, 0.0f);
            return bounds.contains(measured) ? -1 : 1;
        }

    }

    /** Dichotomy section to adjust the integer size. */
    private static int findFittingSize(int lowerBound, int upperBound, TextFitChecker checker){
        int lower = lowerBound, upper = upperBound - 1, result = lowerBound;

        while(lower <= upper){ // [lowerBound, upperBound)
            // + binds tighter than >>>, so this is the midpoint of lower and upper; the unsigned
            // shift avoids overflow.
            result = lower + upper >>> 1; // unsigned bitwise shift
            int comparison = checker.measureAt(result);

            if(comparison < 0){ // fits, go to upper range (result, upper]
                int next = result + 1;
                // result holds the largest known-fitting size only after a later step narrows to
                // it; until then it tracks lower.
                result = lower;
                lower = next;
            }else if(comparison > 0) { // too large, go to lower range [lower, result)
                // After a miss, result steps below the failed size, toward the last candidate that
                // may fit.
                upper = result - 1; result--;
            }else{ // fit the display frame
                break;
            }
        }

        return result;
    }

    /** Estimate the maximum size which the given text can span. */
    public static float fitTextSize(float lowerBound, float upperBound, String text, Typeface typeface, int maxLines, RectF bounds){
        TextFitChecker checker = new TextFitChecker(text, typeface, maxLines, bounds);
        // Bounds are truncated, e.g. 12.9 to 40.5 searches 12 to 39.
        int maximumSize = findFittingSize((int)lowerBound, (int)upperBound, checker);
        return maximumSize;
    }

}
