package base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * Base of the form fields. A field keeps its own state (error, focus, ...) through
 * {@link #saveState(Bundle)} and {@link #restoreState(Bundle)}, which the view's saved instance
 * state carries across recreation.
 */
public class BaseField extends BaseTabLayout {

    private static final String SAVE_STATE_SUPER = "SAVE_STATE_SUPER";

    public BaseField(Context context) {
        super(context);
    }

    public BaseField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void saveState(Bundle b) {
    }

    protected void restoreState(Bundle b) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable(SAVE_STATE_SUPER, super.onSaveInstanceState());
        saveState(b);
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            super.onRestoreInstanceState(b.getParcelable(SAVE_STATE_SUPER));
            restoreState(b);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
