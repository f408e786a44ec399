package jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.realtimechat.RealTimeChatManager;
import app.util.AppConfig;
import stubserver.StubServer;

/**
 * Drives the app for the job tests the way a user does: the replacement server of stubs/server on a free
 * port, the app launched from its manifest's launcher, each screen it opens opened in turn, the main looper
 * run while the network answers. A test class that uses it runs with
 * {@code @Config(application = com.belnono.features.shared.core.application.Application.class)}.
 */
public class AppDriver implements AutoCloseable {

    public final StubServer server;
    public Activity activity;
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    public AppDriver() {
        this(new StubServer());
    }

    /** A driver whose server holds the given store (another seed, say). */
    public AppDriver(StubServer server) {
        this.server = server;
    }

    /** Starts the server, points the app at it and launches the app; returns the screen it settles on. */
    public AppDriver start() throws Exception {
        server.start(0);
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppConfig.loadProperties(app);  // once a process in the app; here each test has its own Application
        AppConfig.apiUrl = server.getBaseUrl();
        AppConfig.webviewUrl = server.getBaseUrl();
        // a new process has no chat poller yet; here the tests share one, holding an earlier test's Application and queue
        java.lang.reflect.Field poller = RealTimeChatManager.class.getDeclaredField("instance");
        poller.setAccessible(true);
        poller.set(null, null);
        java.lang.reflect.Field history = app.autocomplete.SearchHistory.class.getDeclaredField("instance");
        history.setAccessible(true);
        history.set(null, null);  // nor the recent searches that an earlier test's process held in memory
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();  // nor the file roots of an earlier test's own folders
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        open(launcher.setClassName(app, info.activityInfo.name));
        return this;
    }

    /** Opens the activity of the intent, then every activity that the app starts from there, until none is started. */
    public Activity open(Intent intent) throws Exception {
        while (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().matches("com\\.belnono\\..*|.*PhotoPickerActivity")) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Integer requestCode = null;
            if (activity != null) {
                below.push(activity);
                org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
                requestCode = started != null && started.intent == intent ? started.requestCode : null;
            }
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
            activity = controller.get();
            controllers.put(activity, controller);
            requestCodes.put(activity, requestCode);
            settle();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Follows an activity the current screen has started (after a click, say), if any. */
    public Activity follow() throws Exception {
        settle();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null && activity.isFinishing() && !below.isEmpty()) {
            // the screen closed: back to the one below it, which gets its result and resumes
            Activity done = activity;
            activity = below.pop();
            controllers.get(activity).pause();
            Integer requestCode = requestCodes.get(done);
            if (requestCode != null && requestCode >= 0) {
                // by the code it was started with (Robolectric's receiveResult mixes up equal intents)
                Shadows.shadowOf(activity).callOnActivityResult(requestCode, Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
            }
            controllers.get(activity).resume();
            return follow();
        }
        return next == null ? activity : open(next);
    }

    /** The device turns: the showing activity is made anew from its saved state, in its place. */
    public Activity turn() throws InterruptedException {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = controllers.remove(activity);
        Integer requestCode = requestCodes.remove(activity);
        activity = controller.recreate().get();
        controllers.put(activity, controller);
        requestCodes.put(activity, requestCode);
        settle();
        return activity;
    }

    /** Runs the main looper while the network answers on other threads. */
    public void settle() throws InterruptedException {
        // until the main looper has had nothing to run for a second, and at most 3 s
        long start = System.currentTimeMillis();
        long quiet = start;
        while (System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() - start < 3000) {
            org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
            if (!looper.isIdle()) {
                looper.idle();
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** The visible texts of the current screen, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Clicks the visible view whose text is the given one, and lets the app answer. */
    public void click(String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    void click(View root, String text) throws Exception {
        View view = find(root, text);
        if (view == null) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            throw new AssertionError("no visible \"" + text + "\" in " + texts);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();  // the text of a button laid out inside it
        }
        view.performClick();
        settle();
    }

    /** Taps the middle of the view as a finger does: the touch goes down its window to whichever view takes it. */
    public void tap(View view) throws Exception {
        tap(view, 0.5f);
    }

    /** Taps the view in the middle of its width, at the given fraction of its height from the top. */
    public void tap(View view, float down) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() * down, 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        pass(300);  // a list's row takes its click once it has shown pressed
    }

    /** Taps the row of the given text in the list that has opened over the screen (a spinner's), and lets the app answer. */
    public void pickInList(String text) throws Exception {
        android.widget.ListPopupWindow popup = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no list open over " + texts());
        }
        View row = find(popup.getListView(), text);
        if (row == null) {
            List<String> rows = new ArrayList<>();
            collect(popup.getListView(), rows);
            throw new AssertionError("no \"" + text + "\" in the list " + rows);
        }
        tap(row);
    }

    /** Types the text into the visible field whose hint is the given one. */
    public void type(String hint, String text) {
        field(hint).setText(text);
    }

    /** The text box of the visible field whose hint (or label) is the given one. */
    public TextView field(String hint) {
        View field = findHint(activity.getWindow().getDecorView(), hint);
        if (field == null) {
            throw new AssertionError("no visible field \"" + hint + "\" in " + texts());
        }
        return (TextView) field;
    }

    private static View findHint(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getHint() != null && hint.contentEquals(((TextView) view).getHint())) {
            return view;
        }
        if (view instanceof com.google.android.material.textfield.TextInputLayout && hint.contentEquals(String.valueOf(((com.google.android.material.textfield.TextInputLayout) view).getHint()))) {
            return ((com.google.android.material.textfield.TextInputLayout) view).getEditText();  // the label it shows for its field
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The device loses its network. */
    public void goOffline() {
        Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets the time pass on the app's clock (delayed posts, polling), then lets the app answer. */
    public void pass(long millis) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** The visible texts inside the view of the given id on the current screen, in view order. */
    public List<String> textsIn(int id) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(id), texts);
        return texts;
    }

    /** The visible view whose text is the given one on the current screen, or null. */
    public View viewOf(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Logs the member in from the login landing: its "Log in" opens the login screen, whose "Log in" sends the form. */
    public void logIn(String email, String password) throws Exception {
        click("Log in");
        type("Email", email);
        type("Password", password);
        click("Log in");
        follow();
    }

    /** The window of the dialog shown last (a dialog fragment's, say), which the activity's window does not hold. */
    public View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown over " + texts());
        }
        return dialog.getWindow().getDecorView();
    }

    /** Whether any dialog still showing (not only the last) holds the visible text. */
    public boolean dialogShows(String text) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), text) != null);
    }

    /** The visible texts of the dialog shown, in view order. */
    public List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(dialog(), texts);
        return texts;
    }

    /** Clicks the visible view of the dialog shown whose text is the given one, and lets the app answer. */
    public void clickInDialog(String text) throws Exception {
        click(dialog(), text);
    }

    /** Picks the item of the given title in the screen's menus, then lets the app answer. */
    public void menu(String title) throws Exception {
        pick(activity.getWindow().getDecorView(), title);
        settle();
    }

    /** Picks the menu item of the given title in every action menu under the view. */
    public static void pick(View view, String title) {
        if (view instanceof androidx.appcompat.widget.ActionMenuView) {
            android.view.Menu menu = ((androidx.appcompat.widget.ActionMenuView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pick(((ViewGroup) view).getChildAt(i), title);
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
