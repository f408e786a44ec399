package base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the form fields: a base view whose own state (error, focus...) the fields keep through
 * onSaveState and onRestoreState.
 */
public class BaseField extends BaseTabLayout {

    public BaseField(Context context) {
        super(context);
    }

    public BaseField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
