/*
 * Shows and removes toasts in a full-screen, transparent popup window owned by the current
 * activity. A show request is posted to a handler and runs 250 ms later. It fetches the current
 * BaseActivity from the Application and gets that activity's popup tagged TOAST_LAYOUT_TAG, giving
 * the popup a new ToastView the first time. It then hands the model to that ToastView and shows
 * the popup over the fragment view. Each removal first cancels every pending delayed show, then
 * delegates to the same ToastView. Touches that land outside every toast are copied and passed on
 * to the activity or its fragment.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import colors.ColorSpec;
import popup.ToastPopupWindow;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.components.other.toast.models.CollectionToastModel;
import com.belnono.features.shared.ui.components.other.toast.models.ToastModel;
import com.dralavik.belnono.app.R;

/**
 * One shared instance is built lazily by the holder class on the first getInstance call, so its
 * Handler is bound to that calling thread's looper. With no current BaseActivity, getOrCreatePopup
 * returns null, and forwardToast and showPopup then do nothing. The touch interceptor always
 * returns false, so the popup still handles every event. Only single-pointer events that miss
 * every toast row are re-sent, rebuilt from raw screen coordinates. For example, a tap at raw
 * (300, 800) beside the toasts goes to the fragment's forwardTouchEvent, or to dispatchTouchEvent
 * when no fragment is set.
 */
public class ToastManager { private Handler handler = new Handler(); private void forwardToast(ToastPopupWindow popup, ToastModel model) { if (popup != null && popup.getContentView() instanceof ToastView) { ToastView toastView = (ToastView) popup.getContentView(); toastView.addToast(model); } } private void dispatchTouchOutside(View contentView, MotionEvent event) { boolean touchedToast = ((ToastView) contentView).isTouchOnToast(event); BaseActivity activity = getCurrentActivity(); if (touchedToast || activity == null) { return; } else { if (event.getPointerCount() > 1) { return; } MotionEvent touchEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getRawX(), event.getRawY(), event.getMetaState()); if (activity.getFragment() != null) { activity.getFragment().forwardTouchEvent(touchEvent); } else { activity.dispatchTouchEvent(touchEvent); } } } public static ToastManager getInstance() { return ToastManagerHolder.INSTANCE; } private BaseActivity getCurrentActivity() { Application app = (Application) Application.getAppContext(); if (app == null) { return null; } Activity activity = app.getCurrentActivity(); if (!(activity instanceof BaseActivity)) { return null; } return (BaseActivity) activity; } private ToastPopupWindow getOrCreatePopup(BaseActivity activity) { if (activity == null) { return null; } ToastPopupWindow toastPopupWindow = activity.getWindowByTag("TOAST_LAYOUT_TAG"); boolean toastViewExists = toastPopupWindow.getContentView() != null; if (!toastViewExists) { ToastView toastView = new ToastView(activity); configurePopup(toastPopupWindow, toastView); } return toastPopupWindow; } @SuppressLint("ClickableViewAccessibility") private void configurePopup(ToastPopupWindow popup, View contentView) { popup.setBackgroundDrawable(null); popup.setContentView(contentView); popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); popup.setTouchable(true); popup.setBackgroundDrawable(new ColorDrawable(ColorSpec.fromRes(R.color.transparent).toColorInt())); popup.setOutsideTouchable(true); popup.setTouchInterceptor((touchedView, event) -> onTouchIntercept(contentView, touchedView, event)); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { popup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG); } } private boolean onTouchIntercept(View contentView, View touchedView, MotionEvent event) { dispatchTouchOutside(contentView, event); return false; } private void showToast(ToastModel model) { displayToast(model); } private void displayToast(ToastModel model) { BaseActivity activity = getCurrentActivity(); ToastPopupWindow popup = getOrCreatePopup(activity); forwardToast(popup, model); showPopup(popup, activity); } private void showPopup(ToastPopupWindow popup, BaseActivity activity) { if (popup == null || activity == null) { return; } popup.showAtLocation(activity.getFragmentView(), Gravity.NO_GRAVITY, 0, 0); } public void removeToast(ToastModel model) { handler.removeCallbacksAndMessages(null); BaseActivity activity = getCurrentActivity(); PopupWindow popup = getOrCreatePopup(activity); if (popup == null || !(popup.getContentView() instanceof ToastView)) { return; } ToastView toastView = (ToastView) popup.getContentView(); toastView.removeToast(model); } public void removeToastsOfType(Class<CollectionToastModel> type) { handler.removeCallbacksAndMessages(null); BaseActivity activity = getCurrentActivity(); PopupWindow popup = getOrCreatePopup(activity); if (popup == null || !(popup.getContentView() instanceof ToastView)) { return; } ToastView toastView = (ToastView) popup.getContentView(); toastView.removeToastsOfType(type); } public void showWithDelay(ToastModel model) { handler.postDelayed(() -> showToast(model), 250); } private ToastManager() { } private static class ToastManagerHolder { public static final ToastManager INSTANCE = new ToastManager(); } }
