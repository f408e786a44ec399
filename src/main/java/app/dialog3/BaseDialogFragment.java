/*
 * Base dialog fragment that ties each dialog to its host activity and to the toast manager. On
 * attach it registers itself as the activity's current fragment, and on detach it clears that
 * entry only if it is still the one registered. Both show and dismiss notify toast callbacks after
 * the framework call. It can also re-dispatch outside touch events into its window, and it finds a
 * listener on the parent fragment first, then on the activity.
 */
package app.dialog3;

import android.content.Context;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import geometry.ToolbarMetrics;
import app.logging.Logger;
import app.util2.ViewUtils;

import com.belnono.features.shared.ui.activities.BaseActivity;

import shared.notify.ToastManager;

public class BaseDialogFragment extends DialogFragment {
	
	public void forwardTouchEvent(MotionEvent event) {
		if (getDialog() == null || getDialog().getWindow() == null) {
			return;
		}

		ToolbarMetrics locationOnScreen = ViewUtils.getLocationOnScreen(getDialog().getWindow().getDecorView());
		
		// A copy is shifted so the caller's event keeps its coordinates; e.g. a touch at (300,
		// 500) over a window at (100, 200) arrives at (200, 300).
		MotionEvent event2 = MotionEvent.obtain(event);
		event2.offsetLocation(-locationOnScreen.getX(), -locationOnScreen.getY());
		getDialog().dispatchTouchEvent(event2);
		event2.recycle();
	}
	
	public BaseActivity getBaseActivity() {
		if ((getActivity() instanceof BaseActivity)) {
			return (BaseActivity) getActivity();
		}
		return null;
	}
	
	/**
	 * When neither the parent fragment nor the activity implements the class, this records a
	 * ClassCastException and returns null.
	 */
	public <T> T getParentListener(Class<T> listenerClass) {
		if ((getParentFragment() != null) && (listenerClass.isInstance(getParentFragment()))) {
			return listenerClass.cast(getParentFragment());
		} else if (listenerClass.isInstance(getActivity())) {
			return listenerClass.cast(getActivity());
		}
		
		Logger.recordException(new ClassCastException("Parent view is not a valid Listener : " + listenerClass.getName()));
		return null;
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
		//Let the toast manager notify its callbacks.
		ToastManager.getInstance().notifyCallbacks();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		if ((getBaseActivity() != null)) {
			getBaseActivity().setFragment(this);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// The identity check keeps a fragment that attached later from being unregistered by this
		// one.
		if (getBaseActivity() != null && getBaseActivity().getFragment() == this) {
			getBaseActivity().setFragment(null);
		}
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		//Let the toast manager notify its callbacks.
		ToastManager.getInstance().notifyCallbacks();
	}
	
}
