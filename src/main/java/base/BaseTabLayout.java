package base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of the program's custom views (a RelativeLayout despite the name). Each subclass builds
 * itself in {@link #init(AttributeSet)}, which the constructors call; it reads its styleable
 * attributes through the helpers here, and gets onAttach/onDetach when it is attached to or
 * detached from a window. A lifecycle owner can be set; when it is destroyed, dismissAll runs.
 * A view with an id keeps its children's state inside its own saved state, and keeps the state it
 * was restored with (getRestoredState), so a view that adds its children later can apply it again
 * once they exist.
 */
public class BaseTabLayout extends RelativeLayout {

    /** Receives one styleable attribute: the TypedArray and the attribute's index in it. */
    public interface AttributeApplier {
        void applyAttribute(TypedArray attributes, int index);
    }

    public interface AttributeCallback extends AttributeApplier {
    }

    public interface AttributeHandler {
        void onAttribute(TypedArray attributes, int index);
    }

    public interface AttributeListener extends AttributeHandler {
        void onAttributeRead(TypedArray attributes, int index);

        @Override
        default void onAttribute(TypedArray attributes, int index) {
            onAttributeRead(attributes, index);
        }
    }

    /** Receives the whole TypedArray once and walks its indexes itself. */
    public interface AttributesHandler extends AttributeHandler {
        void handleAttributes(TypedArray attributes, int defStyleAttr);

        @Override
        default void onAttribute(TypedArray attributes, int index) {
        }
    }

    private static final String STATE_SUPER = "STATE_SUPER";
    private static final String STATE_CHILDREN = "STATE_CHILDREN";

    private Parcelable restoredState;

    // Not initialised in their declarations: subclasses may set the owner from init, which the
    // constructor calls before field initialisers run.
    private LifecycleOwner lifecycleOwner;
    private LifecycleEventObserver lifecycleObserver;

    public BaseTabLayout(Context context) {
        this(context, null);
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Builds the view; attrs is null when the view is created from code.
     */
    public void init(AttributeSet attrs) {
    }

    /**
     * Calls applier once for each attribute that attrs sets among styleable, with its index.
     */
    public static void readAttributes(Context context, AttributeSet attrs, int[] styleable, AttributeApplier applier) {
        if (attrs == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, styleable);
        try {
            for (int i = 0; i < attributes.getIndexCount(); i++) {
                applier.applyAttribute(attributes, attributes.getIndex(i));
            }
        } finally {
            attributes.recycle();
        }
    }

    public static void obtainAttributes(Context context, AttributeSet attrs, int[] styleable, AttributeApplier applier) {
        readAttributes(context, attrs, styleable, applier);
    }

    public void readAttributes(AttributeSet attrs, int[] styleable, AttributeHandler handler) {
        if (handler instanceof AttributesHandler) {
            if (attrs == null) {
                return;
            }
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, styleable);
            try {
                ((AttributesHandler) handler).handleAttributes(attributes, 0);
            } finally {
                attributes.recycle();
            }
        } else {
            readAttributes(getContext(), attrs, styleable, handler::onAttribute);
        }
    }

    public void applyAttributes(AttributeSet attrs, int[] styleable, AttributeApplier applier) {
        readAttributes(getContext(), attrs, styleable, applier);
    }

    public void applyStyledAttributes(AttributeSet attrs, int[] styleable, AttributeCallback callback) {
        readAttributes(getContext(), attrs, styleable, callback);
    }

    public void obtainAttributes(AttributeSet attrs, int[] styleable, AttributeApplier applier) {
        readAttributes(getContext(), attrs, styleable, applier);
    }

    public int resolveColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * The activity this view lives in, unwrapping context wrappers; null if there is none.
     */
    public AppCompatActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleObserver == null) {
            lifecycleObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        dismissAll();
                    }
                }
            };
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Dismisses whatever the view shows; runs when its lifecycle owner is destroyed.
     */
    public void dismissAll() {
    }

    public void onAttach() {
        attachListener();
    }

    public void onDetach() {
        detachListener();
    }

    public void attachListener() {
    }

    public void detachListener() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    public Parcelable getRestoredState() {
        return restoredState;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        SparseArray<Parcelable> children = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(children);
        }
        state.putSparseParcelableArray(STATE_CHILDREN, children);
        onSaveState(state);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle) || !((Bundle) state).containsKey(STATE_CHILDREN)) {
            super.onRestoreInstanceState(state);
            return;
        }
        restoredState = state;
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        SparseArray<Parcelable> children = bundle.getSparseParcelableArray(STATE_CHILDREN);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(children);
        }
        onRestoreState(bundle);
    }

    /**
     * Adds the view's own values (error shown, focus...) to its saved state.
     */
    protected void onSaveState(Bundle outState) {
    }

    /**
     * Reads back what onSaveState wrote, after the children's state is restored.
     */
    protected void onRestoreState(Bundle savedState) {
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Without an id this view's own state is not saved, so its children keep theirs by id.
        if (getId() == NO_ID) {
            super.dispatchSaveInstanceState(container);
        } else {
            dispatchFreezeSelfOnly(container);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (getId() == NO_ID) {
            super.dispatchRestoreInstanceState(container);
        } else {
            dispatchThawSelfOnly(container);
        }
    }
}
