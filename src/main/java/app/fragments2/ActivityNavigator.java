/*
 * Builds the intents for the program's screens and starts them with a pair of animations chosen
 * from an optional TransitionType list. Every start goes through startActivity or one of the two
 * startActivityForResult methods. These call prepare to write the closing transition into the
 * intent, then apply the opening one after the start call. The other start methods forward their
 * arguments, startRootActivity after adding task flags. Intent builders either target MainActivity
 * with tab extras or wrap a fragment in DefaultActivity or ListingDetailActivity, and showDialog
 * shows dialog fragments only while state is not saved.
 */
package app.fragments2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.responses.DeliveryInfo;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.main.MainActivity;
import com.belnono.features.saved_search.fragments.SavedSearchFragment;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.resources.Animations.TransitionType;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;
import com.dralavik.photopicker.activity.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program's screens. Every start takes up to two transitions: the first animates the
 * opening now, the second (the first when only one is given, SlideInRight when none) goes into
 * the intent as ARG_TRANSITION_TYPE, which BaseActivity (so DefaultActivity and every other
 * screen) reads to animate its closing. The intents of the main tabs open MainActivity on a tab
 * (ARG_MENU_ID), with an optional bundle for the tab's fragment (ARG_FRAGMENT_BUNDLE).
 */
public final class ActivityNavigator {

    /**
     * Read by the started screen to pick its closing animation; the stored value is an enum
     * ordinal, not a name.
     */
    public static final String ARG_TRANSITION_TYPE = "ARG_TRANSITION_TYPE";
    /**
     * Key of the conversation id inside the fragment bundle built by conversationIntent.
     */
    public static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";

    private ActivityNavigator() {
    }

    // region Starting

    private static TransitionType enterOf(TransitionType[] transitions) {
        // A null first element counts as absent, so startActivity(a, i, null, X) still opens with
        // SlideInRight.
        return transitions.length > 0 && transitions[0] != null ? transitions[0] : TransitionType.SlideInRight;
    }

    private static TransitionType exitOf(TransitionType[] transitions) {
        // Falls back to the opening transition. With no transitions both are SlideInRight; with
        // one transition T both are T; with [A, B] the screen opens with A and closes with B. A
        // null second element behaves like a missing one.
        return transitions.length > 1 && transitions[1] != null ? transitions[1] : enterOf(transitions);
    }

    /**
     * Puts the closing transition into the intent and returns the opening one.
     */
    private static TransitionType prepare(Intent intent, TransitionType[] transitions) {
        // Storing the ordinal ties the extra to the enum's declaration order, so reordering
        // TransitionType changes which animation a stored value means.
        intent.putExtra(ARG_TRANSITION_TYPE, exitOf(transitions).ordinal());
        return enterOf(transitions);
    }

    public static void startActivity(Activity activity, Intent intent, TransitionType... transitions) {
        // A null activity returns before prepare, so the intent gets no transition extra and
        // nothing starts.
        if (activity == null) {
            return;
        }
        TransitionType enter = prepare(intent, transitions);
        activity.startActivity(intent);
        Animations.applyEnterTransition(activity, enter);
    }

    /**
     * Same as startActivity, except the started screen's result returns to activity's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        if (activity == null) {
            return;
        }
        TransitionType enter = prepare(intent, transitions);
        activity.startActivityForResult(intent, requestCode);
        Animations.applyEnterTransition(activity, enter);
    }

    /**
     * The result goes to fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        // Both are required: fragment receives the result through its own onActivityResult, while
        // activity is used only for the opening animation.
        if (activity == null || fragment == null) {
            return;
        }
        TransitionType enter = prepare(intent, transitions);
        fragment.startActivityForResult(intent, requestCode);
        Animations.applyEnterTransition(activity, enter);
    }

    /**
     * Forwards unchanged to startActivity, as do navigate and the two WithTransition(s) methods
     * after it.
     */
    public static void start(Activity activity, Intent intent, TransitionType... transitions) {
        startActivity(activity, intent, transitions);
    }

    public static void navigate(Activity activity, Intent intent, TransitionType... transitions) {
        startActivity(activity, intent, transitions);
    }

    public static void startActivityWithTransition(Activity activity, Intent intent, TransitionType transition) {
        startActivity(activity, intent, transition);
    }

    /**
     * Passing enter and exit as two varargs elements makes the screen open with enter and close
     * with exit.
     */
    public static void startActivityWithTransitions(Activity activity, Intent intent, TransitionType enter, TransitionType exit) {
        startActivity(activity, intent, enter, exit);
    }

    /**
     * Starts intent as the only screen of a new task.
     */
    public static void startRootActivity(Activity activity, Intent intent, TransitionType... transitions) {
        // The flags are added before startActivity checks the activity, so a null activity still
        // leaves them on the intent. With them, the new screen clears the existing task and
        // becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activity, intent, transitions);
    }

    /**
     * This and every following method up to showDialog only forward to a startActivityForResult
     * overload, picking the activity or the fragment one by their first parameter.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(activity, intent, requestCode, transitions);
    }

    public static void startFromActivity(Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(activity, intent, requestCode, transitions);
    }

    public static void startActivityForResultWithTransition(Activity activity, Intent intent, int requestCode, TransitionType transition) {
        startActivityForResult(activity, intent, requestCode, transition);
    }

    public static void startActivityForResultWithTransitions(Activity activity, Intent intent, int requestCode, TransitionType enter, TransitionType exit) {
        startActivityForResult(activity, intent, requestCode, enter, exit);
    }

    public static void startForResult(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(fragment, activity, intent, requestCode, transitions);
    }

    public static void startForResultWithTransition(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType transition) {
        startActivityForResult(fragment, activity, intent, requestCode, transition);
    }

    public static void startActivityForResultWithTransition(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType transition) {
        startActivityForResult(fragment, activity, intent, requestCode, transition);
    }

    public static void startActivityForResultFromFragment(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(fragment, activity, intent, requestCode, transitions);
    }

    public static void startFragmentForResult(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(fragment, activity, intent, requestCode, transitions);
    }

    public static void startFragmentForResultWithTransition(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType transition) {
        startActivityForResult(fragment, activity, intent, requestCode, transition);
    }

    public static void startFromFragment(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(fragment, activity, intent, requestCode, transitions);
    }

    public static void startFromFragmentWithTransition(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType transition) {
        startActivityForResult(fragment, activity, intent, requestCode, transition);
    }

    public static void launch(Fragment fragment, Activity activity, Intent intent, int requestCode, TransitionType... transitions) {
        startActivityForResult(fragment, activity, intent, requestCode, transitions);
    }

    /**
     * Shows dialog unless the activity has saved its state (a transaction would be lost).
     */
    public static void showDialog(FragmentActivity activity, DialogFragment dialog) {
        // Nothing is queued: a dialog refused here is not shown later when the activity resumes.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // The tag is the dialog's class name, so two dialogs of one class share a tag and
        // findFragmentByTag finds only one of them.
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    public static void showFragment(FragmentActivity activity, DialogFragment dialog) {
        showDialog(activity, dialog);
    }

    // endregion

    // region Intents

    private static Intent tabIntent(Context context, int menuId, Bundle fragmentBundle) {
        // Every tab intent starts from MainActivity.createIntent and carries the tab's menu item
        // id. When the bundle is null, the fragment bundle extra is left out entirely rather than
        // stored as null.
        Intent intent = MainActivity.createIntent(context);
        intent.putExtra("ARG_MENU_ID", menuId);
        if (fragmentBundle != null) {
            intent.putExtra("ARG_FRAGMENT_BUNDLE", fragmentBundle);
        }
        return intent;
    }

    public static Intent homeIntent(Context context) {
        // homeIntent, getDefaultTarget and createParentIntent all give the search tab.
        return tabIntent(context, R.id.navigation_search, null);
    }

    public static Intent getDefaultTarget(Context context) {
        return homeIntent(context);
    }

    public static Intent createParentIntent(Context context) {
        return homeIntent(context);
    }

    public static Intent messagesIntent(Context context) {
        // messagesIntent and getChatMainIntent give the messaging tab with no conversation chosen.
        return tabIntent(context, R.id.navigation_messaging, null);
    }

    public static Intent getChatMainIntent(Context context) {
        return messagesIntent(context);
    }

    /**
     * The messaging tab, told through its fragment bundle which conversation to open.
     */
    public static Intent conversationIntent(Context context, long conversationId) {
        // For example, conversation 42 yields ARG_MENU_ID = navigation_messaging, with
        // ARG_FRAGMENT_BUNDLE holding ARG_CONVERSATION_ID = 42L.
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_CONVERSATION_ID, conversationId);
        return tabIntent(context, R.id.navigation_messaging, bundle);
    }

    public static Intent getChatIntent(Context context, long conversationId) {
        return conversationIntent(context, conversationId);
    }

    public static Intent favoritesIntent(Context context) {
        return tabIntent(context, R.id.navigation_favorites, null);
    }

    /** My account tab, whose first page lists the member's own listings. */
    public static Intent listingsIntent(Context context) {
        return tabIntent(context, R.id.navigation_my_pac, null);
    }

    public static Intent getListingMainIntent(Context context) {
        return listingsIntent(context);
    }

    public static Intent myProfileIntent(Context context) {
        // Same tab and extras as listingsIntent, so the two intents are interchangeable.
        return tabIntent(context, R.id.navigation_my_pac, null);
    }

    /**
     * Main screen with the post-an-ad categories open, on categoryId when one is given.
     */
    public static Intent postAdIntent(Context context, String categoryId) {
        Intent intent = MainActivity.createIntent(context);
        // Names no tab by id; with a null categoryId, only ARG_OPEN_VERTICALS is set.
        intent.putExtra("ARG_OPEN_VERTICALS", true);
        if (categoryId != null) {
            intent.putExtra("ARG_OPEN_VERTICALS_CATEGORY_ID", categoryId);
        }
        return intent;
    }

    public static Intent loginIntent(Context context) {
        return LoginActivity.createIntent(context);
    }

    public static Intent fragmentIntent(Context context, Fragment fragment) {
        // The fragment, with its arguments, is handed to DefaultActivity.newIntent, which builds
        // the intent that hosts it.
        return DefaultActivity.newIntent(context, fragment);
    }

    public static Intent getSavedSearchesIntent(Context context) {
        return DefaultActivity.newIntent(context, SavedSearchFragment.newInstance(SavedSearchFragment.Origin.SearchResults));
    }

    /** The results of the saved search savedSearchId. */
    public static Intent savedSearchIntent(Context context, long savedSearchId) {
        return savedSearchIntent(context, savedSearchId, null);
    }

    private static Intent savedSearchIntent(Context context, long savedSearchId, DeliveryInfo deliveryInfo) {
        // Only the id is set on the SavedSearchInfo; its other fields stay at their defaults.
        SavedSearchInfo info = new SavedSearchInfo();
        info.setId(savedSearchId);
        SearchResultsFragment fragment = SearchResultsFragment.newInstanceForSavedSearch(info);
        if (deliveryInfo != null) {
            // The delivery info goes into the fragment's own arguments. requireArguments throws
            // IllegalStateException if newInstanceForSavedSearch left the fragment without
            // arguments.
            fragment.requireArguments().putSerializable(DeliveryInfo.KEY, deliveryInfo);
        }
        return DefaultActivity.newIntent(context, fragment);
    }

    /**
     * The screens a saved-search notification opens, in back-stack order: the search's results,
     * then the listing when the notification names one.
     */
    public static List<Intent> createSavedSearchIntents(Context context, Long savedSearchId, Long listingId, DeliveryInfo deliveryInfo) {
        List<Intent> intents = new ArrayList<>();
        // Each id is optional. Ids 5 and 9 give [results of search 5, listing 9]; a null
        // savedSearchId gives only the listing; both null give an empty list.
        if (savedSearchId != null) {
            intents.add(savedSearchIntent(context, savedSearchId, deliveryInfo));
        }
        if (listingId != null) {
            // The listing screen is marked as coming from a notification; deliveryInfo reaches
            // only the results screen.
            intents.add(ListingDetailActivity.newIntent(context,
                    ListingDetailFragment.newInstance(listingId, ListingDetailFragment.Source.NOTIFICATION)));
        }
        return intents;
    }

    public static List<Intent> savedSearchIntents(Context context, Long savedSearchId, Long listingId, DeliveryInfo deliveryInfo) {
        return createSavedSearchIntents(context, savedSearchId, listingId, deliveryInfo);
    }

    public static Intent createShareIntent(String subject, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The plain-text type lets apps that accept text offer themselves. Subject, text and title
        // are put even when null.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_TITLE, title);
        return send;  // the callers wrap it in their chooser and hand it to the share provider
    }

    /**
     * The photo picker, allowing up to maxImages pictures; it answers with their file URIs in RESULT_DATA_IMAGES.
     */
    public static Intent createImagePickerIntent(Context context, int maxImages) {
        // createPhotoPickerIntent, createPictureIntent and newImagePickerIntent below all return
        // this same intent.
        return PhotoPickerActivity.createIntent(context, maxImages);
    }

    public static Intent createPhotoPickerIntent(Context context, int maxImages) {
        return createImagePickerIntent(context, maxImages);
    }

    public static Intent createPictureIntent(Context context, int maxImages) {
        return createImagePickerIntent(context, maxImages);
    }

    public static Intent newImagePickerIntent(Context context, int maxImages) {
        return createImagePickerIntent(context, maxImages);
    }

    // endregion
}
