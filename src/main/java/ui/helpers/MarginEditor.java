/*
 * Edits one view's margins, padding and width through chained setters that each return this.
 * Margins change only for RelativeLayout or RecyclerView params and are written into the params
 * object in place; other params types are left as they are.
 */
package ui.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public class MarginEditor {

    private View view;

    public MarginEditor(View parent) {
        this.view = parent;
    }

    public MarginEditor setBottomMargin(int margin) {

        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Sets only the field; no layout is requested here, so the change shows at the view's
            // next layout pass.
            relativeParams.bottomMargin = margin;

        } else if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {

            RecyclerView.LayoutParams recyclerParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            recyclerParams.bottomMargin = margin;
        }
        return this;
    }

    public MarginEditor setTopMargin(int margin) {

        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeParams.topMargin = margin;

        } else if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {

            RecyclerView.LayoutParams recyclerParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            recyclerParams.topMargin = margin;
        }
        return this;
    }

    public MarginEditor setPaddingRight(int pixel) {
        // Keeps the other three padding sides by reading them back first.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), pixel, view.getPaddingBottom());
        return this;
    }

    public MarginEditor setPaddingLeft(int pixel) {
        view.setPadding(pixel, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return this;
    }

    public MarginEditor setPaddingTop(int pixel) {
        view.setPadding(view.getPaddingLeft(), pixel, view.getPaddingRight(), view.getPaddingBottom());
        return this;
    }

    /**
     * Unlike the margin setters, needs non-null layout params and writes them back with
     * setLayoutParams, which requests a new layout.
     */
    public MarginEditor setWidth(int pixel) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = pixel;
        view.setLayoutParams(layoutParams);
        return this;
    }
}
