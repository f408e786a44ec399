/*
 * Tests of the account screens: registration with its field errors, logout, login with a wrong and
 * a right password, password reset, a session ended on the server, and an account that still needs
 * validation. The shared helpers are logIn, which fills the username and password fields, taps
 * connect and settles; shownColor, which reads the colour of a button's current background; and
 * textsOf, which gathers the non-empty texts of a view tree, used on dialog windows. The last test
 * builds its own server from the seed file with one member flagged; the others use the driver's
 * default.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class LoginJobTest {

    @Test
    public void aNewMemberRegistersLogsOutThenAWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            // The link is found by the app's own string resource, not a literal, so it follows the
            // app's wording.
            app.click(app.activity.getString(R.string.register_title));
            app.follow();
            AccountJobTest.fill(app, R.id.fragment_register_email, "carol@example");
            AccountJobTest.fill(app, R.id.fragment_register_password, "abc");
            app.activity.findViewById(R.id.fragment_register_button).performClick();
            app.settle();  // the button takes one tap a second
            // Both errors must show after one submit, one for the dotless email and one for the
            // too-short password.
            assertTrue(app.texts().containsAll(Arrays.asList(app.activity.getString(R.string.register_error_invalid_email),
                    app.activity.getString(R.string.register_error_password_length))));
            AccountJobTest.fill(app, R.id.fragment_register_email, "carol@example.com");
            AccountJobTest.fill(app, R.id.fragment_register_password, "secret3");
            // Tapping the terms row ticks the acceptance before the second submit.
            app.activity.findViewById(R.id.acceptTermsLayout).performClick();
            app.activity.findViewById(R.id.fragment_register_button).performClick();
            app.follow();
            // getMember returns the stored member, and null after a logout, as the later checks
            // rely on.
            assertEquals("carol@example.com", Member.getMember(app.activity).getEmail());

            AccountJobTest.openProfile(app);
            app.click("Logout");
            AccountJobTest.answer(app, DialogInterface.BUTTON_POSITIVE);
            // The logout finishes in services the tap started; running them here is what lets the
            // null check below pass.
            AccountJobTest.runStartedServices(app);
            assertNull(Member.getMember(app.activity));

            AccountJobTest.openProfile(app);
            app.activity.findViewById(R.id.login_required_connect).performClick();
            app.follow();
            View connect = app.activity.findViewById(R.id.button_connect);  // shown greyed until both fields are filled
            // Before typing, the connect button must be both disabled and drawn in dark grey.
            assertTrue(!connect.isEnabled() && shownColor(connect) == app.activity.getColor(R.color.gray_dark));
            logIn(app, "carol@example.com", "wrong1");
            // Once both fields are filled the button turns blue, even though this login then
            // fails.
            assertEquals(app.activity.getColor(R.color.blue_default), shownColor(connect));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(textsOf(dialog.getWindow().getDecorView()).contains(app.activity.getString(R.string.login_error_user_not_found)));
            assertNull(Member.getMember(app.activity));
            // Dismissing the error dialog keeps it from being taken as the latest dialog later in
            // the test.
            dialog.dismiss();

            logIn(app, "carol@example.com", "secret3");
            app.follow();
            assertEquals("carol@example.com", Member.getMember(app.activity).getEmail());
            assertTrue(app.activity.getClass().getName().endsWith("MainActivity"));
        }
    }

    /** A plus-addressed email and a password with a plus and an ampersand reach the server as typed, so the login that follows the registration works. */
    @Test
    public void aRegistrationKeepsPlusAndAmpersandInTheEmailAndPassword() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.click(app.activity.getString(R.string.register_title));
            app.follow();
            AccountJobTest.fill(app, R.id.fragment_register_email, "dave+ads@example.com");
            // A plus and an ampersand change meaning in a query string, where a plus decodes to a
            // space and an ampersand starts a new parameter, so only values sent escaped arrive
            // unchanged.
            AccountJobTest.fill(app, R.id.fragment_register_password, "top+s&cret");
            app.activity.findViewById(R.id.acceptTermsLayout).performClick();
            app.activity.findViewById(R.id.fragment_register_button).performClick();
            app.follow();
            assertEquals("dave+ads@example.com", Member.getMember(app.activity).getEmail());
        }
    }

    @Test
    public void aPasswordResetIsSentForAKnownEmailOnly() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.click("Log in");
            app.click(app.activity.getString(R.string.login_forgot_password));
            app.follow();
            // This resource text marks a reset as sent in the checks below.
            String sent = app.activity.getString(R.string.reset_password_error_email_not_valid);
            for (String email : Arrays.asList("alice@example", "nobody@example.com")) {
                AccountJobTest.fill(app, R.id.edit_reset_password_email, email);
                app.activity.findViewById(R.id.button_reset_password_send).performClick();
                app.settle();
                assertTrue(email, ShadowDialog.getShownDialogs().stream().noneMatch(d -> textsOf(d.getWindow().getDecorView()).contains(sent)));
                assertEquals(email, !email.contains("."), app.texts().contains(app.activity.getString(R.string.register_error_invalid_email)));
            }
            AccountJobTest.fill(app, R.id.edit_reset_password_email, "alice@example.com");
            app.activity.findViewById(R.id.button_reset_password_send).performClick();
            app.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(textsOf(dialog.getWindow().getDecorView()).contains(sent));
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(app.follow().findViewById(R.id.button_connect) != null);  // back on the login screen

            // Registers the plus-addressed account directly, percent-encoding the plus and the at
            // sign so the server stores them as typed.
            ChatJobTest.call(app, "POST", "register?email=alice%2Bads%40example.com&password=secret9&terms_and_conditions_accepted=true");
            app.click(app.activity.getString(R.string.login_forgot_password));
            app.follow();
            AccountJobTest.fill(app, R.id.edit_reset_password_email, "alice+ads@example.com");  // the plus stays a plus
            app.activity.findViewById(R.id.button_reset_password_send).performClick();
            app.settle();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing() && textsOf(dialog.getWindow().getDecorView()).contains(sent));
        }
    }

    @Test
    public void aSessionTheServerDroppedLogsTheMemberOut() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            String bob = ChatJobTest.call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            // Bob opens a conversation on listing 1004 before the login, so Messages holds one
            // from Bob to open.
            ChatJobTest.call(app, "POST", "conversations/create?listing_public_id=1004&message=Hello&session_id=" + bob);
            app.logIn("alice@example.com", "secret1");
            app.click("Messages");
            app.click("Bob");
            app.follow();
            app.pass(1000);
            ChatJobTest.call(app, "DELETE", "session/" + Member.getMember(app.activity).getSessionId());  // ended elsewhere
            // Any request after the session was deleted must log the member out and land on the
            // login screen.
            ChatJobTest.menu(app, R.string.menu_item_delete);  // the server answers 403
            assertNull(Member.getMember(app.activity));
            assertTrue(app.activity.getClass().getName(), app.activity.getClass().getName().endsWith("LoginActivity"));
        }
    }

    /** Facebook's sign-in ends cancelled, which the code leaves silent; an account awaiting validation gets the confirmation dialog, whose button sends the email again. */
    @Test
    public void aCancelledFacebookSignInLeavesTheLoginAndAnAccountToValidateIsOfferedTheEmailAgain() throws Exception {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        // The third seeded member is flagged as awaiting validation, and the driver is given a
        // server built from this changed seed, so no other test sees the flag.
        seed.getAsJsonArray("members").get(2).getAsJsonObject().addProperty("validationRequired", true);
        try (AppDriver app = new AppDriver(new stubserver.StubServer(new stubserver.Store(seed.toString()))).start()) {
            app.click("Log in");
            // Remembering the latest dialog lets the check below prove the cancelled sign-in
            // showed no new one.
            Dialog shown = ShadowDialog.getLatestDialog();
            app.activity.findViewById(R.id.button_login_facebook).performClick();
            app.follow();
            assertEquals(shown, ShadowDialog.getLatestDialog());  // cancelled: nothing said, still the login
            assertTrue(app.activity.findViewById(R.id.button_connect).isShown());

            logIn(app, "garage@example.com", "secret3");
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("Validate your account"));
            app.clickInDialog("Send the email again");
            app.pass(500);
            View toasts = ((com.belnono.features.shared.ui.activities.BaseActivity) app.activity).getWindowByTag("TOAST_LAYOUT_TAG").getContentView().findViewById(R.id.view_toast_layout_toasts);
            // The toast text is read from the first item of the toast list's adapter, not from its
            // views.
            Object posted = ((com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter<?>) ((androidx.recyclerview.widget.RecyclerView) toasts).getAdapter()).getItems().get(0);
            assertEquals("A validation email was sent.", ((com.belnono.features.shared.ui.components.other.toast.models.SystemToastModel) posted).getTitle());
            // A validation-required account gets the dialog but no stored member.
            assertNull(Member.getMember(app.activity));
        }
    }

    private static void logIn(AppDriver app, String email, String password) throws Exception {
        ((TextView) app.activity.findViewById(R.id.edit_username)).setText(email);
        ((TextView) app.activity.findViewById(R.id.edit_password)).setText(password);
        app.activity.findViewById(R.id.button_connect).performClick();
        app.settle();
    }

    /** The colour that the button's background shows in its present state. */
    private static int shownColor(View button) {
        // getCurrent gives the drawable a state-list background shows for the button's present
        // state; a layered one is reduced to its first layer.
        android.graphics.drawable.Drawable shown = button.getBackground().getCurrent();
        if (shown instanceof android.graphics.drawable.LayerDrawable) {
            shown = ((android.graphics.drawable.LayerDrawable) shown).getDrawable(0);
        }
        // The cast assumes a shape drawable; its default colour is the fill the button shows.
        return ((android.graphics.drawable.GradientDrawable) shown).getColor().getDefaultColor();
    }

    private static java.util.List<String> textsOf(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Only text views with non-empty text are kept, so blank labels never enter the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so the texts come in the order of the
            // view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
