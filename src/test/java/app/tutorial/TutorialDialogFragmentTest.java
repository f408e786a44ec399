/*
 * Checks that TutorialDialogFragment, shown from a host fragment's child fragment manager, finds
 * its target through the host and shows the step's message. It then checks that the dialog reports
 * the end after the last tap. HostFragment builds a view holding the target, answers
 * findTargetView from that view, and records what the dialog hands to updateHighlight and
 * onTutorialFinished. The host must be added with commitNow before the dialog is shown, because
 * findTargetView reads getView().
 */
package app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnono.features.tutorial.TutorialBuilder;
import com.belnono.features.tutorial.TutorialTarget;
import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class TutorialDialogFragmentTest {

    /** The screen that shows the tutorial: it owns the highlighted view. */
    public static class HostFragment extends Fragment implements TutorialDialogFragment.TutorialCallbacks {
        /**
         * Created in onCreateView with the id that the builder's only TutorialTarget names, so the
         * dialog's lookup resolves to it.
         */
        View target;
        /**
         * Holds the message view from the most recent updateHighlight call; the test reads its
         * text and clicks its parent to advance the tutorial.
         */
        TextView lastMessageView;
        boolean finished;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(requireContext());
            target = new View(requireContext());
            target.setId(R.id.view_toolbar_title);
            root.addView(target, new FrameLayout.LayoutParams(200, 100));
            return root;
        }

        @Override
        public View findTargetView(int targetViewId) {
            // getView() is non-null only once onCreateView has run, which commitNow guarantees
            // before the dialog asks.
            return getView().findViewById(targetViewId);
        }

        @Override
        public void onTutorialFinished() {
            finished = true;
        }

        @Override
        public void updateHighlight(View targetView, TextView messageView, float fraction) {
            // Each call overwrites the previous view, so after the animation the field holds the
            // view of the current step.
            lastMessageView = messageView;
        }
    }

    @Test
    public void showsEachStepsMessageAndReportsTheEndOnTheLastTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        DeviceUtils.init(activity);
        HostFragment host = new HostFragment();
        // commitNow attaches the host and builds its view synchronously, so the target exists when
        // the dialog starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        TutorialBuilder builder = new TutorialBuilder(0x80000000)
                .setTextColor(R.color.white_default)
                .setTextSize(30)
                .addTarget(new TutorialTarget(R.id.view_toolbar_title, "Your favourites live here")
                        .withInsets(new RectF(-5, 0, 5, 0)));
        TutorialDialogFragment dialog = TutorialDialogFragment.newInstance(builder);
        dialog.show(host.getChildFragmentManager(), "tutorial");
        // Runs the show transaction at once, so the dialog is attached before the looper is idled.
        host.getChildFragmentManager().executePendingTransactions();
        // the first step starts by itself; let its animation run to the end
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The builder has a single target, so this must be that target's message.
        assertEquals("Your favourites live here", host.lastMessageView.getText().toString());
        assertFalse(host.finished);

        ((View) host.lastMessageView.getParent()).performClick();
        // Drains the work posted by the click before the flag is checked.
        ShadowLooper.idleMainLooper();
        // With one step, the first tap is already the last one, so the dialog reports the end.
        assertTrue(host.finished);
    }
}
