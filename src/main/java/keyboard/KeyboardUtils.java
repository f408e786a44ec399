/*
 * Wraps InputMethodManager calls for showing and hiding the soft keyboard; most helpers quietly do
 * nothing when given a null context, view or activity. showKeyboard stores its view in a static
 * weak reference before focusing it and asking for the keyboard, so getRegisteredView can return
 * that view later without keeping it alive. The hide and dismiss paths work from the view's window
 * token and focus, and they leave the registration as it is.
 */
package keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

/**
 * Soft keyboard helpers. The view that last asked for the keyboard is registered, so a touch
 * outside it can dismiss the keyboard (BaseActivity).
 */
public final class KeyboardUtils {

    /**
     * Starts empty, so getRegisteredView returns null until a view is registered. Being static, it
     * is shared by every screen, and each register call replaces the previous view.
     */
    private static WeakReference<View> registeredView = new WeakReference<>(null);

    private KeyboardUtils() {
    }

    public static void register(View view) {
        registeredView = new WeakReference<>(view);
    }

    public static View getRegisteredView() {
        return registeredView.get();
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view is registered before the request, so it is known even when the keyboard does
        // not actually appear.
        register(view);
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The flags value 0 asks for the hide without conditions. The window token tells the
            // manager which window's input to close.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            hideKeyboard(view.getContext(), view);
        }
    }

    public static void dismissKeyboard(Context context, View view) {
        hideKeyboard(context, view);
        clearFocus(view);
    }

    public static void clearFocus(View view) {
        if (view != null) {
            view.clearFocus();
        }
    }

    public static void setSoftInputMode(Activity activity, int mode) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * A touch on the activity's content outside the field hides the keyboard and clears the
     * field's focus.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void dismissKeyboardOnTouch(Activity activity, View field) {
        // This helper has no null check, so activity must not be null.
        View content = activity.findViewById(android.R.id.content);
        content.setOnTouchListener((v, event) -> {
            dismissKeyboard(activity, field);
            // Returning false leaves the touch unconsumed, so the content's normal touch handling
            // still runs after the dismiss.
            return false;
        });
    }
}
