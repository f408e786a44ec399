/*
 * Drives the whole app end to end through AppDriver, which launches it against a stub server and
 * can click by label, type, follow navigation and settle the looper. Each test logs in and opens
 * the account tab with openProfile, then opens one profile box's editor with edit. It fills fields
 * and saves, answers the dialog that follows, and checks what the screen or the server shows
 * afterwards. Services the app starts are run by hand through runStartedServices, and tabs are
 * found by walking the view tree. The cases covered are profile edits surviving a relaunch,
 * language switching, logout, e-mail and password changes, card replacement, and saves made
 * offline.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.belnono.data.objects.Member;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dralavik.belnono.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class AccountJobTest {

    static {
        // Set in a static block so it is in place before the runner builds any view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");  // a spinner reports its selection once laid out, as on a device
    }

    @Test
    public void memberEditsNameAndLocationSeesThemAfterARestartSwitchesLanguageAndLogsOut() throws Exception {
        // The try-with-resources closes the driver even when an assertion fails.
        try (AppDriver app = new AppDriver().start()) {
            app.click("Log in");
            app.type("Email", "alice@example.com");
            app.type("Password", "secret1");
            app.activity.findViewById(R.id.button_connect).performClick();
            app.follow();
            openProfile(app);
            // The message lists every text on screen, to show what was there on failure.
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Alice Martin", "H2X 1Y4", "Montréal")));

            edit(app, R.id.fragment_profile_box_identification);
            // An empty first name must be refused with the mandatory-field message before any
            // save.
            fill(app, R.id.text_edit_first_name, "");
            app.activity.findViewById(R.id.buttonSave).performClick();
            assertTrue(app.texts().contains(app.activity.getString(R.string.profile_edit_validation_mandatory_error)));
            fill(app, R.id.text_edit_first_name, "Alicia");
            app.activity.findViewById(R.id.buttonSave).performClick();
            answer(app, DialogInterface.BUTTON_POSITIVE);

            edit(app, R.id.fragment_profile_box_contact);
            fill(app, R.id.text_edit_postal_code, "H7N 1A1");  // the city list follows the postal code
            // Settling lets the city list update for the new postal code before saving.
            app.settle();
            app.activity.findViewById(R.id.buttonSave).performClick();
            answer(app, DialogInterface.BUTTON_POSITIVE);

            // Relaunching through the package's launch intent starts from the launcher activity
            // again, so the values must come back from storage or the server.
            app.open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app.activity.getPackageName()));
            openProfile(app);
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Alicia Martin", "H7N 1A1", "Laval")));

            language(app, "Français");  // the data was in the device's English: the app restarts through the splash
            // French selects the Canadian French locale and sends FR in the Language header;
            // English returns to Canadian English and EN.
            assertEquals(java.util.Locale.CANADA_FRENCH, app.activity.getResources().getConfiguration().getLocales().get(0));
            assertEquals("FR", com.belnono.data.api.BaseApi.getDefaultHeaders().get("Language"));
            language(app, "English");
            assertEquals(java.util.Locale.CANADA, app.activity.getResources().getConfiguration().getLocales().get(0));
            assertEquals("EN", com.belnono.data.api.BaseApi.getDefaultHeaders().get("Language"));

            openProfile(app);
            // Read before logout, because the stored member is cleared afterwards.
            String session = Member.getMember(app.activity).getSessionId();
            app.click("Logout");
            answer(app, DialogInterface.BUTTON_POSITIVE);
            // Any service started by the logout is run here before the stored member is checked.
            runStartedServices(app);
            assertNull(Member.getMember(app.activity));
            // Asks the stub server about the old session directly, outside the app.
            HttpURLConnection check = (HttpURLConnection) new URL(app.server.getBaseUrl() + "v2.0/session/" + session).openConnection();
            assertEquals(403, check.getResponseCode());  // the session ended on the server
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the main screen goes back to search after a pause
            // After the pause, the bottom navigation is expected back on the search tab.
            assertEquals(R.id.navigation_search, ((BottomNavigationView) app.activity.findViewById(R.id.activity_main_navigation)).getSelectedItemId());
        }
    }

    /** A member changes e-mail and password from the profile (a malformed e-mail and a short password refused); the new ones log in. */
    @Test
    public void memberChangesEmailAndPasswordThenLogsInWithThem() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            openProfile(app);
            edit(app, R.id.fragment_profile_box_email);
            // An address with nothing after its domain name is expected to fail the format check.
            fill(app, R.id.text_edit_new_email, "alicia@example");
            fill(app, R.id.text_edit_new_email_confirm, "alicia@example");
            // The current password is filled once and stays in place while the address is
            // corrected.
            fill(app, R.id.text_edit_email_password, "secret1");
            app.activity.findViewById(R.id.buttonSave).performClick();
            assertTrue(app.texts().contains(app.activity.getString(R.string.profile_edit_email_validation_email_regex)));
            fill(app, R.id.text_edit_new_email, "alicia@example.com");
            fill(app, R.id.text_edit_new_email_confirm, "alicia@example.com");
            app.activity.findViewById(R.id.buttonSave).performClick();
            answer(app, DialogInterface.BUTTON_POSITIVE);  // the listings take the new contact e-mail
            // The listing is read straight from the stub server, to check that the server side
            // changed.
            try (java.io.InputStream in = new URL(app.server.getBaseUrl() + "v2.1/ads/1004").openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"email\":\"alicia@example.com\""));
            }

            edit(app, R.id.fragment_profile_box_password);
            fill(app, R.id.text_edit_password, "secret1");
            // Three characters are expected to fall under the minimum length.
            fill(app, R.id.text_edit_new_password, "abc");
            fill(app, R.id.text_edit_new_password_confirm, "abc");
            app.activity.findViewById(R.id.buttonSave).performClick();
            assertTrue(app.texts().contains(app.activity.getString(R.string.profile_edit_password_validation_minimum_character_limit)));
            fill(app, R.id.text_edit_new_password, "secret2");
            fill(app, R.id.text_edit_new_password_confirm, "secret2");
            app.activity.findViewById(R.id.buttonSave).performClick();
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("alicia@example.com"));

            app.click("Logout");
            answer(app, DialogInterface.BUTTON_POSITIVE);
            runStartedServices(app);
            openProfile(app);
            // Logged out, the account tab shows a login-required view; its connect button leads to
            // login, where the new credentials must work.
            app.activity.findViewById(R.id.login_required_connect).performClick();
            app.follow();
            app.logIn("alicia@example.com", "secret2");
            assertEquals("alicia@example.com", Member.getMember(app.activity).getEmail());
        }
    }

    /** A member with a stored card replaces it: the terms dialog confirms only once the switch is on; Cancel closes it, Confirm opens the card form. */
    @Test
    public void replacingTheCardAsksToAcceptTheTermsFirst() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            // Gets a session straight from the server, so that a card can be stored before the app
            // itself logs in.
            String session = ChatJobTest.call(app, "POST", "session?username=alice@example.com&password=secret1").get("session_id").getAsString();
            HttpURLConnection form = (HttpURLConnection) new URL(app.server.getBaseUrl() + "v2.0/moneris/form?session_id=" + session).openConnection();
            form.setDoOutput(true);
            // The form is sent URL-encoded, with the slash in the expiry escaped as %2F.
            form.getOutputStream().write("card_number=4111111111111111&expiration=12%2F30&holder_name=Alice+Martin".getBytes("UTF-8"));
            assertEquals(200, form.getResponseCode());  // a card stored before this login
            app.logIn("alice@example.com", "secret1");
            openProfile(app);
            edit(app, R.id.fragment_profile_box_finance);
            // With a card on file, the finance box asks first; the positive button is Replace.
            answer(app, DialogInterface.BUTTON_POSITIVE);  // Replace
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().containsAll(Arrays.asList("I accept the terms of use", "Confirm", "Cancel")));
            // Confirm starts disabled and is enabled only by the terms switch.
            assertFalse(AppDriver.find(app.dialog(), "Confirm").isEnabled());
            app.clickInDialog("I accept the terms of use");
            assertTrue(AppDriver.find(app.dialog(), "Confirm").isEnabled());
            app.clickInDialog("Cancel");
            // Cancel closes the terms dialog without opening the card form.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

            // The second pass accepts the terms and confirms, which leads to the card form's web
            // view.
            edit(app, R.id.fragment_profile_box_finance);
            answer(app, DialogInterface.BUTTON_POSITIVE);
            app.clickInDialog("I accept the terms of use");
            app.clickInDialog("Confirm");
            app.follow();
            assertNotNull(app.activity.findViewById(R.id.moneris_web_view));  // the card form
        }
    }

    /** Offline, the contact form finds no city for the postal code; saving it leaves the member on the form. */
    @Test
    public void theContactSavedOfflineStaysOnItsForm() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            openProfile(app);
            // Going offline before the editor opens means the postal code lookup already has no
            // network.
            app.goOffline();
            edit(app, R.id.fragment_profile_box_contact);
            app.activity.findViewById(R.id.buttonSave).performClick();
            app.settle();
            // The postal code field is still present, which shows the app stayed on the contact
            // form.
            assertNotNull(app.activity.findViewById(R.id.text_edit_postal_code));
        }
    }

    /** Offline, saving the communication settings shows its progress under the no-connection dialog; Cancel there ends both. */
    @Test
    public void communicationSettingsSavedOfflineShowProgressUntilTheNoConnectionAnswer() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            openProfile(app);
            edit(app, R.id.fragment_profile_box_communication);
            // Going offline only after the editor is open means only the save meets the missing
            // connection.
            app.goOffline();
            app.click("Save");  // the request cannot go out: the no-connection dialog asks
            String loading = app.activity.getString(R.string.loading);
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains(app.activity.getString(R.string.error_dialog_connection_missing_title)));
            assertTrue(app.dialogShows(loading));  // the save's progress, under it
            app.clickInDialog("Cancel");
            // Cancel on the no-connection dialog also takes down the progress dialog.
            assertFalse(app.dialogShows(loading));
        }
    }

    /**
     * Selects the bottom navigation item, then the account tab by its localized title, settling
     * after each step so the next one finds its views.
     */
    static void openProfile(AppDriver app) throws Exception {
        app.activity.findViewById(R.id.navigation_my_pac).performClick();
        app.settle();
        selectTab(app.activity.getWindow().getDecorView(), app.activity.getString(R.string.menu_item_my_account));
        app.settle();
    }

    /** Picks the language in the settings of the my account tab's menu, then follows the restart. */
    static void language(AppDriver app, String label) throws Exception {
        openProfile(app);
        app.menu(app.activity.getString(R.string.settings_title));
        app.follow();
        app.click(app.activity.getString(R.string.settings_language_title));
        // The label's position in the language labels array is the row clicked in the chooser; a
        // label that is not in the array gives -1.
        int index = Arrays.asList(app.activity.getResources().getStringArray(R.array.settings_languages_labels)).indexOf(label);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        app.follow();
    }

    private static void edit(AppDriver app, int box) throws Exception {
        // Each box holds its own edit button under a shared id, so the search starts from the box.
        app.activity.findViewById(box).findViewById(R.id.view_profile_box_edit).performClick();
        app.follow();
    }

    /** Runs the services the app started, as the system would. */
    static void runStartedServices(AppDriver app) throws Exception {
        // Each started intent is taken once. The loop ends when none are left, so services started
        // by earlier ones also run.
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // The service class is loaded from the intent's component name and driven through
            // create and one start command with start id 1.
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
            app.settle();
        }
    }

    /** Presses a button of the dialog showing, then follows where the app goes. */
    static void answer(AppDriver app, int button) throws Exception {
        // Settling first lets a dialog that is still on its way appear before the latest one is
        // read.
        app.settle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        app.follow();
    }

    static void fill(AppDriver app, int field, String text) {
        ((TextView) app.activity.findViewById(field).findViewById(R.id.simplify_field_text_text)).setText(text);
    }

    /**
     * Depth-first search of the view tree for a TabLayout tab whose text equals the given text. It
     * selects the first match and returns true, or returns false when nothing matches.
     */
    static boolean selectTab(View view, String text) {
        if (view instanceof com.google.android.material.tabs.TabLayout) {
            com.google.android.material.tabs.TabLayout tabs = (com.google.android.material.tabs.TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (text.contentEquals(tabs.getTabAt(i).getText())) {
                    tabs.getTabAt(i).select();
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first subtree that found and selected a tab.
                if (selectTab(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
