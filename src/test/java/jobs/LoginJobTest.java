package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.belnono.data.objects.Member;
import com.dralavik.belnono.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class LoginJobTest {

    @Test
    public void wrongPasswordIsRefusedThenTheMemberLogsIn() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.click("Log in");
            logIn(app, "alice@example.com", "wrong");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(textsOf(dialog.getWindow().getDecorView()).contains(app.activity.getString(R.string.login_error_user_not_found)));
            assertNull(Member.getMember(app.activity));
            dialog.dismiss();

            logIn(app, "alice@example.com", "secret1");
            assertEquals("Alice", Member.getMember(app.activity).getFirstName());
            assertTrue(app.activity.isFinishing());
        }
    }

    private static void logIn(AppDriver app, String email, String password) throws Exception {
        ((TextView) app.activity.findViewById(R.id.edit_username)).setText(email);
        ((TextView) app.activity.findViewById(R.id.edit_password)).setText(password);
        app.activity.findViewById(R.id.button_connect).performClick();
        app.settle();
    }

    private static java.util.List<String> textsOf(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
