/*
 * Robolectric tests that start screens from a plain Activity through ActivityNavigator. Each test
 * reads the result back from the activity's shadow: the pending enter animation and the extras of
 * the next started intent. The closing transition is compared by its enum ordinal, which the
 * ARG_TRANSITION_TYPE extra holds as an int.
 */
package app.fragments2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnono.features.shared.ui.resources.Animations.TransitionType;
import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A start animates the opening with the first transition and puts the closing one into the
 * ARG_TRANSITION_TYPE extra that BaseActivity reads when the started screen finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    /**
     * Built fresh for each test because JUnit creates a new test instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void twoTransitionsOpenWithTheFirstAndCloseWithTheSecond() {
        ActivityNavigator.startActivityWithTransitions(activity, new Intent(), TransitionType.FadeIn, TransitionType.SlideInBottom);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
        // The default of -1 never equals an ordinal, so a missing extra fails the check.
        assertEquals(TransitionType.SlideInBottom.ordinal(),
                shadow.getNextStartedActivity().getIntExtra("ARG_TRANSITION_TYPE", -1));
    }

    @Test
    public void oneTransitionOpensAndClosesTheSameWay() {
        // Request code 7 must come back unchanged in the recorded start-for-result.
        ActivityNavigator.startActivityForResult(activity, new Intent(), 7, TransitionType.SlideInBottom);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(TransitionType.SlideInBottom.ordinal(), started.intent.getIntExtra("ARG_TRANSITION_TYPE", -1));
        assertEquals(R.anim.slide_from_bottom_in_activity_entering, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void withoutTransitionTheScreenSlidesInFromTheRight() {
        // With no transition given, the extra still gets a value: the ordinal of SlideInRight.
        ActivityNavigator.startActivity(activity, new Intent());

        assertEquals(TransitionType.SlideInRight.ordinal(),
                shadowOf(activity).getNextStartedActivity().getIntExtra("ARG_TRANSITION_TYPE", -1));
    }
}
