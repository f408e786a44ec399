/*
 * Holds the stack of visible toasts in a RecyclerView and times each one out. addToast replaces
 * any entry that isSameItem matches, appends the model and keeps at most ten. It also starts a
 * timer of the model's duration, and the timer calls removeToast when it expires. Timers live in
 * pendingHides, keyed by model, and are cancelled whenever their toast is removed or replaced. The
 * layout fades in and slides up when the first toast arrives, and it fades and slides down once
 * the last one goes. It registers with the shared.notify ToastManager on attach and unregisters on
 * detach.
 */
package app.toast;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import app.listing.display.AnimationDurations;
import base.BaseTabLayout;
import app.util.DeviceUtils;
import app.util2.ViewUtils;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.components.other.extensions.DefaultRecyclerView;
import com.belnono.features.shared.ui.components.other.toast.models.CollectionToastModel;
import com.belnono.features.shared.ui.components.other.toast.models.ToastModel;
import com.belnono.features.shared.ui.components.other.util.DefaultLinearLayoutManager;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shared.notify.ToastManager;

/**
 * init must run before the other methods, because it creates the handler, timer map, adapter and
 * animator. With reverse layout, item 0 sits at the bottom and later items stack above it. Hiding
 * runs the fraction from 0 to 1, and showing reverses it. With the 20 dp offset, fraction 0.5
 * gives a 10 dp downward shift and alpha 0.5, and the list turns invisible only at alpha 0.
 * trimToLimit drops the oldest entries, so 12 models lose the first 2. A trimmed toast's timer
 * still fires later, and removeToast then only drops that timer. Bottom padding is 0 while the
 * activity has a fragment.
 */
public class ToastView extends BaseTabLayout implements ToastManager.ToastDismissCallback { private DefaultRecyclerView recyclerView; private ToastAdapter adapter; private Handler handler; private Map<ToastModel, Runnable> pendingHides; private ValueAnimator slideAnimator; public ToastView(Context context) { super(context); } private int resolveBottomOffset(Context context) { boolean hasFragment = (context instanceof BaseActivity && ((BaseActivity) context).getFragment() != null); if (hasFragment) { return 0; } return (context instanceof ToastOffsetProvider) ? ((ToastOffsetProvider) context).getToastOffset() : 0; } private void setupAnimator() { int offset = DeviceUtils.dpToPxInt(20); slideAnimator = new ValueAnimator(); slideAnimator.setFloatValues(0, 1f); slideAnimator.setDuration(AnimationDurations.getInstance().getMediumAnimTime()); slideAnimator.addUpdateListener(anim -> applyAnimationFrame(offset, anim)); } private void setupLayoutManager() { DefaultLinearLayoutManager layoutManager = (DefaultLinearLayoutManager) recyclerView.getLayoutManager(); if (layoutManager == null) { return; } layoutManager.setReverseLayout(true); layoutManager.setStackFromEnd(false); } private void dismissToast(ToastModel model) { removeToast(model); } private void applyAnimationFrame(int offset, ValueAnimator animator) { float fraction = (Float) animator.getAnimatedValue(); float alpha = 1 - fraction; setTranslationY(offset * fraction); setAlpha(alpha); recyclerView.setVisibility(alpha == 0 ? INVISIBLE : VISIBLE); } private void hideAnimated() { if (recyclerView.getVisibility() == INVISIBLE) { return; } slideAnimator.setInterpolator(new DecelerateInterpolator(2f)); slideAnimator.start(); } private void showAnimated() { adapter.notifyDataSetChanged(); slideAnimator.setInterpolator(new AccelerateInterpolator(2f)); slideAnimator.reverse(); } private void cancelPendingHide(ToastModel model) { if (pendingHides.containsKey(model)) { Runnable task = pendingHides.get(model); if (task != null) { handler.removeCallbacks(task); } pendingHides.remove(model); } } private void clearAllToasts() { List<ToastModel> models = new ArrayList<>(pendingHides.keySet()); for (ToastModel model : models) { cancelPendingHide(model); } adapter.clearUpdates(); } private void trimToLimit(List<ToastModel> models) { if (models.size() > 10) { models.removeAll(models.subList(0, models.size() - 10)); } } private void updateBottomPadding() { int bottomOffset = resolveBottomOffset(getContext()); recyclerView.setPadding(0, 0, 0, bottomOffset); } private void scheduleHide(ToastModel model) { cancelPendingHide(model); Runnable task = () -> dismissToast(model); pendingHides.put(model, task); handler.postDelayed(task, model.getDuration()); } @Override public void attachListener() { super.attachListener(); ToastManager.getInstance().add(this); } public boolean isTouchOnToast(MotionEvent event) { if (adapter.getItemCount() == 0) { return false; } for (int i = 0; i < recyclerView.getChildCount(); i++) { View view = recyclerView.getChildAt(i); if (!ViewUtils.isOutside(view, (int) event.getRawX(), (int) event.getRawY())) { return true; } } return false; } @Override public void detachListener() { super.detachListener(); ToastManager.getInstance().remove(this); } public void removeToast(ToastModel model) { if (getContext() == null) { return; } if (adapter.getItemCount() == 0) { dismissAll(); return; } List<ToastModel> models = new ArrayList<>(adapter.getItems()); Integer index = adapter.indexOf(model); if (index != null) { if (adapter.getItemCount() == 1) { dismissAll(); return; } models.remove(index.intValue()); adapter.submitList(models); } cancelPendingHide(model); } public void removeToastsOfType(Class<CollectionToastModel> type) { List<ToastModel> models = new ArrayList<>(adapter.getItems()); for (ToastModel model : models) { if (type.isInstance(model)) { removeToast(model); } } } @Override public void dismissAll() { adapter.clearItems(); clearAllToasts(); hideAnimated(); } @Override public void init(AttributeSet attrs) { setTag("TOAST_LAYOUT_TAG"); RelativeLayout.inflate(getContext(), R.layout.view_toast_layout, this); handler = new Handler(); pendingHides = new HashMap<>(); recyclerView = findViewById(R.id.view_toast_layout_toasts); adapter = new ToastAdapter(); recyclerView.setAdapter(adapter); setupLayoutManager(); setupAnimator(); setLifecycleOwner(getActivity()); } public void addToast(ToastModel model) { if (adapter.getItemCount() == 0) { showAnimated(); } List<ToastModel> models = new ArrayList<>(adapter.getItems()); Integer index = adapter.indexOf(model); if (index != null) { cancelPendingHide(models.get(index)); models.remove(index.intValue()); } models.add(model); trimToLimit(models); scheduleHide(model); adapter.submitList(models); updateBottomPadding(); } }
