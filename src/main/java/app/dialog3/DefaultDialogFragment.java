/*
 * Dialog that hosts a content fragment in its own child back stack, so later fragments can be
 * pushed with showFragment and popped with back presses. The factories pack the width, background,
 * outside-touch dismissal and the content fragment (through FragmentArgs) into the arguments.
 * onCreateDialog, onViewCreated, onResume and the show listener read those arguments back. On
 * dismiss, a parent fragment that implements ChildFragmentListener receives a child fragment.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragments2.FragmentArgs;

import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import filters3.Refreshable;

public class DefaultDialogFragment extends BaseDialogFragment implements Refreshable {
	/**
	 * A missing width key keeps the theme width, and a missing background key gives a transparent
	 * window.
	 */
	private static final String ARG_BACKGROUND_ID = "ARG_BACKGROUND_ID";
	private static final String ARG_FRAGMENT = "ARG_FRAGMENT";
	private static final String ARG_IS_DISMISSIBLE_ON_BACKGROUND_CLICK = "ARG_IS_DISMISSIBLE_ON_BACKGROUND_CLICK";
	private static final String ARG_MAX_WIDTH = "ARG_MAX_WIDTH";
	
	
	/**
	 * Implemented by the parent fragment to get the content fragment back when the dialog is
	 * dismissed.
	 */
	public interface ChildFragmentListener {
		void onFragmentReady(Fragment fragment);
	}
	
	
	/**
	 * Runs from the show listener, once the window exists. newNonDismissibleInstance stores no
	 * background, so its window is transparent.
	 */
	private void applyBackground(Dialog dialog, DialogInterface dialogInterface) {
		Window window = dialog.getWindow();
		
		if (window != null) {
			if (requireArguments().containsKey(ARG_BACKGROUND_ID)) {
				window.setBackgroundDrawableResource(requireArguments().getInt(ARG_BACKGROUND_ID, R.drawable.dialog_background_white_round));
			} else {
				//Transparent background when none is given.
				window.setBackgroundDrawableResource(R.color.transparent);
			}
		}
	}
	
	/**
	 * Runs in onResume, after the dialog window exists. The stored width is in pixels, and the
	 * decor padding is cleared so the content gets that full width.
	 */
	private void applyDialogWidth() {
		if (getArguments() != null && getArguments().containsKey(ARG_MAX_WIDTH) && getDialog() != null && getDialog().getWindow() != null) {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			
			layoutParams.width = getArguments().getInt(ARG_MAX_WIDTH);
			window.setAttributes(layoutParams);
			window.getDecorView().setPadding(0, 0, 0, 0); // Remove theme padding
		}
	}
	
	/**
	 * A null maxWidth or backgroundId leaves its key out, and the apply methods read that as "not
	 * set".
	 */
	private static DefaultDialogFragment createInstance(Fragment contentFragment, Integer maxWidth, Integer backgroundId, boolean isDismissibleOnBackgroundClick) {
		DefaultDialogFragment dialog = new DefaultDialogFragment();
		Bundle arguments = new Bundle();
		
		if (maxWidth != null) {
			arguments.putInt(ARG_MAX_WIDTH, maxWidth);
		}
		
		if (backgroundId != null) {
			arguments.putInt(ARG_BACKGROUND_ID, backgroundId);
		}
		arguments.putBoolean(ARG_IS_DISMISSIBLE_ON_BACKGROUND_CLICK, isDismissibleOnBackgroundClick);
		
		//Pass fragment as arg to be restored in onViewCreated.
		FragmentArgs.save(arguments, ARG_FRAGMENT, contentFragment);
		dialog.setArguments(arguments);
		return dialog;
	}
	
	public static DefaultDialogFragment newInstance(Fragment contentFragment) {
		return createInstance(contentFragment, null, R.drawable.dialog_background_white_round, true);
	}
	
	public static DefaultDialogFragment newInstanceWithMaxWidth(Fragment contentFragment) {
		// The cast truncates the dimension; e.g. 360.7 px becomes 360.
		return createInstance(contentFragment, (int)Application.getDimension(R.dimen.fragment_save_search_max_width), R.drawable.dialog_background_white_round, true);
	}
	
	public static DefaultDialogFragment newNonDismissibleInstance(Fragment contentFragment) {
		return createInstance(contentFragment, null, null, false);
	}
	
	/**
	 * Pins the window to the current content view's pixel height before the next fragment replaces
	 * it. Nothing happens if that view has not been created yet.
	 */
	private void updateDialogHeight() {
		final Fragment contentFragment = getContentFragment();
		//Set the dialog's height to the content fragment's height.
		if (getDialog() == null || getDialog().getWindow() == null || contentFragment == null || contentFragment.getView() == null) {
			return;
		}
		
		Window dialogWindow = getDialog().getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.height = contentFragment.getView().getHeight();
		dialogWindow.setAttributes(layoutParams);
	}
	
	private Fragment getContentFragment() {
		return getChildFragmentManager().findFragmentById((R.id.default_dialog_frame_layout));
	}
	
	private void notifyParentOnDismiss() {
		if (getParentFragment() instanceof ChildFragmentListener) {
			// Takes the first entry of the child manager's fragment list rather than looking the
			// fragment up by the frame id.
			Fragment currentContentFragment = getChildFragmentManager().getFragments().get(0);
			((ChildFragmentListener)getParentFragment()).onFragmentReady(currentContentFragment);
		}
	}
	
	
	/**
	 * Pops the back stack of the content fragments.
	 */
	public void popBackStack() {
		finishWithResult(0, 0, null);
	}
	
	public void finishWithResult(int requestCode, int resultCode, Intent data) {
		// A result is forwarded only when all three values are set; popBackStack passes (0, 0,
		// null), so it only pops.
		boolean isResultForSubFragment = (requestCode != 0 && resultCode != 0 && data != null);
		if (isResultForSubFragment) {
			//Forward the result to the current fragment once the back stack has changed.
			FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {
					Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.default_dialog_frame_layout);
					if (currentFragment != null) {
						currentFragment.onActivityResult(requestCode, resultCode, data);
					}
					getChildFragmentManager().removeOnBackStackChangedListener(this);
				}
			};
			getChildFragmentManager().addOnBackStackChangedListener(listener);
		}
		getChildFragmentManager().popBackStack();
	}
	
	public void showFragment(Fragment fragment) {
		updateDialogHeight();
		
		// Each shown fragment goes on the back stack, so back or popBackStack returns to the
		// previous one with the reverse slide.
		getChildFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_from_right_in_activity_entering, R.anim.slide_from_right_in_activity_exiting, R.anim.slide_from_right_out_activity_entering,
						R.anim.slide_from_right_out_activity_exiting)
				.replace(R.id.default_dialog_frame_layout, fragment)
				.addToBackStack(null)
				.commit();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(requireContext(), R.style.AppTheme_Dialog) {
			@Override
			public void onBackPressed() {
				// The first content fragment is also a back stack entry, so at one entry back
				// dismisses the dialog instead of leaving an empty frame.
				if (getChildFragmentManager().getBackStackEntryCount() > 1) {
					popBackStack();
				} else {
					super.onBackPressed();
				}
			}
		};
		dialog.setOnShowListener(dialogInterface -> applyBackground(dialog, dialogInterface));
		// The factories always set arguments, so requireArguments finds the flag here.
		dialog.setCanceledOnTouchOutside(requireArguments().getBoolean(ARG_IS_DISMISSIBLE_ON_BACKGROUND_CLICK));
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_dialog, container, false);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		notifyParentOnDismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		applyDialogWidth();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Add the content fragment on first creation only.
		if (savedInstanceState == null && getArguments() != null && getArguments().containsKey(ARG_FRAGMENT)) {
			Fragment restore = FragmentArgs.restore(getArguments(), ARG_FRAGMENT);
			
			if (restore != null) {
				getChildFragmentManager().beginTransaction().
						replace(R.id.default_dialog_frame_layout, restore).
						addToBackStack(null).
						commit();
			}
		}
	}
	
	@Override
	public void refresh() {
		// Refreshing closes the dialog rather than reloading its content.
		dismiss();
	}
	
}
