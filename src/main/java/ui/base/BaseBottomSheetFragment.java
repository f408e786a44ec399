/*
 * Base Android fragment that keeps a Bundle of persisted variables across recreation, sets the
 * host activity's result, and queues actions until resumed. onCreate and onViewCreated record the
 * saved state and lazily restore the bundle from it. onSaveInstanceState writes the bundle back
 * under ARG_PERSISTED_VARIABLES, and getOrPutPersisted reads and fills it. runWhenResumed queues
 * callbacks that onResume drains, or posts them to the view when the fragment is already resumed.
 * Helpers that need a context return fallback values while detached.
 */
package ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import callbacks.Callback;
import app.toast.ToastOffsetProvider;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarView;
import compat.ColorCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment with variables persisted across recreation, activity result helpers
 * and actions run once the fragment is resumed.
 */
public class BaseBottomSheetFragment extends Fragment implements ToastOffsetProvider {

    // region Constants
    //~
    private static final String ARG_PERSISTED_VARIABLES = "ARG_PERSISTED_VARIABLES";
    //~
    // endregion

    // region Fields
    //~
    protected final boolean deferred = false;
    /**
     * Created lazily; once set it is kept, since restorePersistedVariables only acts while it is
     * null.
     */
    private Bundle persistedVariables;
    private Bundle savedState;
    /**
     * Actions queued until the next {@link #onResume()}, or posted to the view when already resumed.
     */
    private List<Callback<BaseBottomSheetFragment>> pendingActions = new ArrayList<>();
    /**
     * Set by onActivityResult and changed otherwise only through setActivityResultFlag.
     */
    private boolean resultReceived;
    //~
    // endregion

    // region Private Methods
    //~
    private void restorePersistedVariables() {
        // Acts only while the bundle is null, so the call from onViewCreated after onCreate keeps
        // the existing bundle. Without saved state it starts empty; otherwise it takes the saved
        // copy, and getBundle gives null if that key was never written.
        if (persistedVariables == null) {
            if (savedState == null) {
                persistedVariables = new Bundle();
            } else {
                persistedVariables = savedState.getBundle(ARG_PERSISTED_VARIABLES);
            }
        }
    }

    private void runPendingAction(Callback<BaseBottomSheetFragment> action) {
        // Running and then removing the action keeps a posted action from staying queued and
        // running again at the next onResume.
        action.accept(this);
        pendingActions.remove(action);
    }
    //~
    // endregion

    // region Protected Methods
    //~
    protected int getColor(int color) {
        if (getContext() == null) {
            // Black is returned while detached, so callers always receive a colour value.
            return Color.BLACK;
        }

        return ColorCompat.getColor(getContext(), color);
    }

    protected Drawable getDrawable(int drawable) {
        Context context = getContext();

        if (context == null) {
            // Null while detached; callers must handle that case.
            return null;
        }

        return ColorCompat.getDrawable(context, drawable);
    }

    protected boolean hasSavedState() {
        return savedState != null;
    }

    @SuppressWarnings("SameParameterValue")
    protected <T> T getSerializableArgument(String key, Class<T> cast) {
        return cast.cast(requireArguments().getSerializable(key));
    }
    //~
    // endregion

    // region Public Methods
    //~
    public void setResultWithIntent(int resultCode, Intent intent) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode, intent);
        }
    }

    public void setResultCode(int resultCode) {
        setResultWithIntent(resultCode, null);
    }

    public void onPersistedStateRestored(Bundle bundle) {
        // Hook for subclasses; does nothing by default.
    }

    public int getDimensionPixelSize(int dimen) {
        if (getContext() == null) {
            return 0;
        }

        // getDimension returns a float that the cast truncates, e.g. 12.75 becomes 12; 0 is
        // returned while detached.
        return (int) getContext().getResources().getDimension(dimen);
    }

    public boolean isNotResumed() {
        return !isResumed();
    }

    public Bundle getPersistedVariables() {
        return persistedVariables;
    }

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is not a BaseActivity, and gives null
        // while detached.
        return (BaseActivity) getActivity();
    }

    public int getScreenWidth() {
        if (getContext() == null) {
            return 0;
        }

        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean hasActivityResult() {
        return resultReceived;
    }

    /**
     * Only use if you specifically want to override the flag...
     */
    public void setActivityResultFlag(boolean flag) {
        resultReceived = flag;
    }

    public void setCanceledResult() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    public List<Callback<BaseBottomSheetFragment>> getPendingActions() {
        return pendingActions;
    }
    //~
    // endregion

    // region Défault Methods
    //~
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result marks the flag, whatever its request or result code.
        resultReceived = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before restorePersistedVariables, which reads it.
        savedState = savedInstanceState;
        restorePersistedVariables();
        onCreateFragment(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued actions run in insertion order with this fragment, and the queue is emptied in
        // one step after the loop.
        for (Callback<BaseBottomSheetFragment> action : new ArrayList<>(pendingActions)) {
            action.accept(this);
        }
        pendingActions.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole bundle is written back so the next onCreate can restore it from savedState.
        outState.putBundle(ARG_PERSISTED_VARIABLES, persistedVariables);
    }

    public Serializable getOrPutPersisted(String key, Serializable value) {
        // Stores the value only when the key is absent, so the first value wins: calling with
        // ("k", 1) and then ("k", 2) returns 1 both times, even across recreation. The bundle must
        // already be set, so this needs onCreate to have run.
        if (!persistedVariables.containsKey(key)) {
            persistedVariables.putSerializable(key, value);
        }
        return persistedVariables.getSerializable(key);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs again with the view's saved state; since the bundle is already set, this only
        // updates savedState.
        savedState = savedInstanceState;
        restorePersistedVariables();
    }

    public void runWhenResumed(Callback<BaseBottomSheetFragment> action) {
        // When resumed, the action is queued and posted to the view so it runs after the current
        // call returns, and runPendingAction then removes it; otherwise it waits for onResume. The
        // resumed path needs a view, because getView is dereferenced.
        if (isResumed()) {
            pendingActions.add(action);
            getView().post(() -> runPendingAction(action));
        } else {
            pendingActions.add(action);
        }
    }

    public String getStringFor(int string) {
        return getString(string);
    }

    public int getColorCompat(int color) {
        return getColor(color);
    }

    /**
     * The host's toolbar; null unless the host is a DefaultActivity.
     */
    public ToolbarView getToolbarController() {
        return getActivity() instanceof DefaultActivity ? ((DefaultActivity) getActivity()).getToolbarView() : null;
    }

    /**
     * Runs at the end of onCreate, once the persisted variables are restored.
     */
    public void onCreateFragment(Bundle savedInstanceState) {
        // Hook for subclasses; does nothing by default.
    }

    /**
     * Receives the bundle that MainActivity's intent carries for this tab's fragment
     * (ARG_FRAGMENT_BUNDLE).
     */
    public void applyArguments(Bundle arguments) {
        // Hook for subclasses; does nothing by default.
    }

    public boolean isViewDestroyed() {
        return getView() == null;
    }

    /**
     * Leaves this screen: dismisses the dialog that hosts it, or else finishes the activity.
     */
    public void close() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            finishActivity();
        }
    }

    @Override
    public int getToastOffset() {
        // Toasts rise above the fragment's bottom view; fragments without one get no offset.
        return getBottomViewHeight();
    }

    /**
     * Height of a view pinned to the bottom of the fragment (such as an apply button bar); 0 when
     * there is none.
     */
    public int getBottomViewHeight() {
        return 0;
    }
    //~
    // endregion

}
