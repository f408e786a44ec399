package popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The window a screen shows its in-app toasts in, one per toast tag (BaseActivity keeps them,
 * the toast manager fills and places them).
 */
public class ToastPopupWindow extends PopupWindow {
    public ToastPopupWindow(Context context) {
        super(context);
    }
}
