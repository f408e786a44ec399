/*
 * Hands a view's current layout params to a callback only when they are of the wanted type,
 * already cast; otherwise the callback is not called. The callback edits that object in place, and
 * nothing here calls setLayoutParams afterwards.
 */
package ui.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import callbacks.Callback;

public class LayoutParamsHelper {

    public static void applyConstraintParams(View view, Callback<ConstraintLayout.LayoutParams> callback){
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Null params fail instanceof too, so a view without params is skipped.
        if(params instanceof ConstraintLayout.LayoutParams)
            callback.call((ConstraintLayout.LayoutParams) params);
    }

    public static void applyMarginParams(View view, Callback<ViewGroup.MarginLayoutParams> callback){
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if(params instanceof ViewGroup.MarginLayoutParams)
            callback.call((ViewGroup.MarginLayoutParams) params);
    }

    public static void applyRelativeParams(View view, Callback<RelativeLayout.LayoutParams> callback){
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if(params instanceof RelativeLayout.LayoutParams)
            callback.call((RelativeLayout.LayoutParams) params);
    }
}
