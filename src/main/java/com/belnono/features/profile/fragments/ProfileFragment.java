/*
 * Shows the signed-in member's profile from the locally stored Member, reloads it from
 * CommunicationPreferencesService on every resume, and sends edit taps either to
 * ProfileEditActivity or to the settings screen. Both are started with request code 3773, and an
 * OK result carrying a Member replaces the stored member, keeping the old session id, before the
 * views are filled again. Removing the credit card goes through a chain of dialogs: the card
 * dialog, then a confirmation, then the delete request, whose callback hides the card box or shows
 * an error. Temporary users are reloaded before an edit and may get a warning instead. With no
 * stored member, a login-required layout replaces the profile.
 */
package com.belnono.features.profile.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.CreditCardInfo;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.profile.ProfileEditActivity;
import com.belnono.features.profile.fragments.settings.ProfileSettingsFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.other.custom_views.DisplayValueView;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.util2.ErrorUtils;

import app.account.SimpleFragment;

import app.fragments2.ActivityNavigator;

import java.net.HttpURLConnection;
import java.util.Locale;

import logout.LogoutDialogFragment;

import profile.edit.ReplaceCardDialogFragment;

import app.dialog3.DefaultDialogFragment;

import app.config.CommunicationPreferencesService;

import app.notification.NotificationSettings;

import shared.notify.ToastManager;

import tracking2.AnalyticsTracker;

import compat.ColorCompat;

import links.TextLinkMovement;

/**
 * Every view field is assigned in bindViews during onCreateView, so methods that touch views must
 * run only after the view exists, as onResume and the click handlers do.
 */
public class ProfileFragment extends SimpleFragment {

    /**
     * newInstance stores a Section ordinal under this key and onCreate turns it back with
     * Section.values(), so reordering the enum changes which section a stored argument opens.
     */
    private static final String ARG_SECTION_TO_OPEN = "ARG_SECTION_TO_OPEN";
    /**
     * The same key is written by createResultIntent and read in onActivityResult, so the screen
     * returning the result must build its intent with createResultIntent.
     */
    private static final String ARGS_NEW_MEMBER = "ARGS_NEW_MEMBER";
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private DisplayValueView name;
    private DisplayValueView username;
    private DisplayValueView email;
    private TextView pendingEmail;
    private TextView resendEmailButton;
    private DisplayValueView address;
    private DisplayValueView postalCode;
    private DisplayValueView city;
    private DisplayValueView telephone;
    private DisplayValueView telephoneNote;
    private DisplayValueView website;
    private DisplayValueView languageCommunication;
    private DisplayValueView promotions;
    private DisplayValueView stats;
    private DisplayValueView chatNotifications;
    private DisplayValueView shopperListingNotifications;
    private RelativeLayout warningCell;
    private TextView warningText;
    private ProfileBoxView emailBox;
    private ProfileBoxView financeBox;
    private DisplayValueView creditCardName;
    private DisplayValueView creditCardExpiration;
    private DisplayValueView creditCardNumber;
    private DisplayValueView creditCardType;
    private RelativeLayout loginRequiredLayout;

    /**
     * Positive button of the card dialog: it opens the replace-card dialog as a child fragment and
     * does not touch the stored card itself.
     */
    private final DialogInterface.OnClickListener replaceCardListener = (dialog, which) -> onReplaceCardClick(dialog, which);
    /**
     * Negative button of the card dialog: it does not delete anything, it only opens a second
     * confirmation whose positive button is deleteCardListener.
     */
    private final DialogInterface.OnClickListener removeCardListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getContext() == null)
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.moneris_replace_credit_card_dialog_remove);
            builder.setMessage(R.string.moneris_delete_credit_card_dialog_description);
            builder.setPositiveButton(R.string.moneris_replace_credit_card_dialog_remove, deleteCardListener);
            builder.setNegativeButton(R.string.cancel, null);
            AlertDialog confirmDialog = builder.show();
            Button button = confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // The button is restyled after show() because AlertDialog creates its buttons only
            // when the dialog is shown.
            button.setTextColor(ColorCompat.getColor(getContext(), R.color.gray_black));
        }
    };
    private final DialogInterface.OnClickListener deleteCardListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteCreditCard();
        }
    };
    /**
     * Handles the result of deleteCreditCard. The shared callback instance is reused for every
     * delete request.
     */
    private final DefaultCallback<MessageResponse> deleteCardCallback = new DefaultCallback<MessageResponse>() {
        @Override
        public void success(MessageResponse response) {
            super.success(response);

            // Only the box is hidden; the stored member is left as it was, so the card reappears
            // only if a later loadMember still reports one.
            financeBox.setVisibility(View.GONE);
        }

        @Override
        public void failure(DefaultRequest request, VolleyError error) {
            super.failure(request, error);

            // A 412 response gets a dialog with the server's message and a contact button. Any
            // other status, or an error with no networkResponse, shows the generic network-error
            // toast.
            if(error.networkResponse != null && error.networkResponse.statusCode==HttpURLConnection.HTTP_PRECON_FAILED){
                ProfileFragment.this.showDeleteCardErrorDialog(error);
            }else{
                ProfileFragment.this.showError(error);
            }

        }

        @Override
        public void noConnection(DefaultRequest request) {
            super.noConnection(request);
            // With no connection there is no VolleyError, so null is passed on to the toast
            // manager.
            ProfileFragment.this.showError(null);
        }
    };
    /**
     * Contact button of the delete-error dialog; it opens a mail composer addressed to the support
     * address from resources.
     */
    private final DialogInterface.OnClickListener contactListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getContext() == null)
                return;

            String contactInfo = getString(R.string.about_sac_email);

            // lets the user pick an email client
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactInfo, null));
            // The chooser gets an empty title, so only the list of mail apps is shown.
            getContext().startActivity(Intent.createChooser(intent, ""));
        }
    };

    /**
     * Called once loadMember's request ends in success, failure or no connection. It is not called
     * when loadMember returns early with no context or no stored member.
     */
    private interface LoadCallback {

        void onLoaded();
    }

    /**
     * Without a section no arguments are set, so onCreate opens nothing.
     */
    public static ProfileFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null section leaves the arguments unset. Otherwise, for example, EMAIL is stored as
     * ordinal 2.
     */
    public static ProfileFragment newInstance(Section section) {
        ProfileFragment fragment = new ProfileFragment();

        if (section != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_SECTION_TO_OPEN, section.ordinal());
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * The member goes in as a Serializable extra, which onActivityResult reads back with
     * getSerializable.
     */
    public static Intent createResultIntent(Member member) {
        Intent intent = new Intent();
        intent.putExtra(ARGS_NEW_MEMBER, member);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This only runs on first creation when the arguments carry a section index. Otherwise
        // nothing is opened automatically.
        Bundle args = getArguments();
        // A non-null savedInstanceState means the fragment is being recreated, for example after
        // rotation. Skipping the launch then keeps the section screen from opening a second time.
        if (savedInstanceState != null || args == null || !args.containsKey(ARG_SECTION_TO_OPEN))
            return;

        // The stored ordinal indexes Section.values(); with ordinal 4 this gives SETTINGS.
        Section sectionToOpen = Section.values()[args.getInt(ARG_SECTION_TO_OPEN)];
        openSection(sectionToOpen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3773 is the request code openSection uses for both the edit activity and the settings
        // screen. Results from other requests, or results that are not OK, are ignored.
        if (requestCode == 3773 && resultCode == Activity.RESULT_OK) {
            Member member = (Member) data.getExtras().getSerializable(ARGS_NEW_MEMBER);
            updateMember(member);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        bindViews(view);
        return view;
    }

    public void editSection(Section section) {
        // While the progress bar is visible, including during its fade-out, edit taps are ignored
        // so that a screen is not opened twice or on a member still being reloaded.
        if (progressBar.getVisibility() == View.VISIBLE)
            return;

        if (section == null)
            throw new IllegalStateException("ProfileSectionFragment: Section should not be null");

        final Member member = Member.getMember(getContext());

        // A temporary user's state may be stale, so the member is reloaded first. The permission
        // check then runs on the result, because openSectionIfAllowed reads the member stored
        // after the load.
        if (member.isTemporaryUser())
            loadMember(() -> openSectionIfAllowed(Member.getMember(getContext()), section));
        else
            openSection(section);
    }

    /**
     * Runs on every return to the screen, including from the edit and login screens, so the
     * profile is always refetched rather than trusted from the last display.
     */
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen(Screens.myProfilePath());

        loadMember(null);

        // The warning cell is re-evaluated on each resume, so a change to the notification setting
        // made elsewhere shows up when the user comes back.
        if (NotificationSettings.isOnlyMemberNotificationsOn(getContext())) {
            warningText.setText(NotificationSettings.getNotificationWarningText(getContext()));
            warningCell.setVisibility(View.VISIBLE);
        } else
            warningCell.setVisibility(View.GONE);
    }

    /**
     * Looks up every view once and wires each profile box's edit listener to its handler. Those
     * listeners receive a Void argument, not a View.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.scroll_profile);
        progressBar = view.findViewById(R.id.progress_profile);

        name = view.findViewById(R.id.text_name);
        username = view.findViewById(R.id.text_username);
        email = view.findViewById(R.id.text_email);
        pendingEmail = view.findViewById(R.id.text_pending_email);
        resendEmailButton = view.findViewById(R.id.button_resend_email);
        address = view.findViewById(R.id.text_address);
        postalCode = view.findViewById(R.id.text_postal_code);
        city = view.findViewById(R.id.text_city);
        telephone = view.findViewById(R.id.text_telephone_1);
        telephoneNote = view.findViewById(R.id.text_telephone_note_1);
        website = view.findViewById(R.id.text_website);
        languageCommunication = view.findViewById(R.id.text_language_communication);
        promotions = view.findViewById(R.id.text_promotions);
        stats = view.findViewById(R.id.text_stats);
        chatNotifications = view.findViewById(R.id.text_chat_notifications);
        warningCell = view.findViewById(R.id.cellWarning);
        shopperListingNotifications = view.findViewById(R.id.text_shopper_listing_notifications);
        warningText = view.findViewById(R.id.cellWarningText);

        ProfileBoxView identification = view.findViewById(R.id.fragment_profile_box_identification);
        identification.setOnEditListener(v -> onEditIdentification(v));

        ProfileBoxView password = view.findViewById(R.id.fragment_profile_box_password);
        password.setOnEditListener(v -> onEditPassword(v));

        emailBox = view.findViewById(R.id.fragment_profile_box_email);
        emailBox.setOnEditListener(v -> onEditEmail(v));

        // The contact box edits the LOCATION section; there is no separate contact section in
        // Section.
        ProfileBoxView contact = view.findViewById(R.id.fragment_profile_box_contact);
        contact.setOnEditListener(v -> onEditContact(v));

        financeBox = view.findViewById(R.id.fragment_profile_box_finance);
        financeBox.setOnEditListener(v -> onEditFinance(v));

        // Unlike the other boxes, the communication box goes straight to openSection, so it skips
        // both the loading guard and the temporary-user check in editSection.
        ProfileBoxView communication = view.findViewById(R.id.fragment_profile_box_communication);
        communication.setOnEditListener(v -> onEditCommunication(v));

        creditCardExpiration = view.findViewById(R.id.text_credit_card_expiration);
        creditCardName = view.findViewById(R.id.text_credit_card_name);
        creditCardNumber = view.findViewById(R.id.text_credit_card_number);
        creditCardType = view.findViewById(R.id.text_credit_card_type);

        View logout = view.findViewById(R.id.text_logout);
        logout.setOnClickListener(view1 -> onLogoutClick(view1));

        loginRequiredLayout = view.findViewById(R.id.login_required_fragment);
        // The login button sits inside the login-required layout, which loadMember shows only when
        // no member is stored.
        DefaultButton loginButton = loginRequiredLayout.findViewById(R.id.login_required_connect);
        loginButton.setOnClickListener(view1 -> onLoginClick(view1));
    }

    private void onEditIdentification(Void v) {
        editSection(Section.IDENTIFICATION);
    }

    private void onEditPassword(Void v) {
        editSection(Section.PASSWORD);
    }

    private void onEditEmail(Void v) {
        editSection(Section.EMAIL);
    }

    private void onEditContact(Void v) {
        editSection(Section.LOCATION);
    }

    /**
     * The finance box opens the replace/remove dialog instead of an edit screen.
     */
    private void onEditFinance(Void v) {
        showCreditCardDialog();
    }

    private void onEditCommunication(Void v) {
        openSection(Section.SETTINGS);
    }

    private void onLogoutClick(View view) {
        LogoutDialogFragment.newInstance().show(getChildFragmentManager(), "LogoutDialog");
    }

    private void onLoginClick(View view) {
        if (getActivity() == null)
            return;

        Intent intent = LoginActivity.createStartOnLoginIntent(getActivity(), true);
        // The login screen slides in from the bottom. When it closes, onResume reloads and shows
        // the profile if a member is now stored.
        ActivityNavigator.startFromActivity(getActivity(), intent, 10000, Animations.TransitionType.SlideInBottom);
    }

    private void onReplaceCardClick(DialogInterface dialog, int which) {
        // The replace dialog is wrapped in DefaultDialogFragment and shown on the child fragment
        // manager, tagged with its class name.
        DefaultDialogFragment.newInstance(ReplaceCardDialogFragment.newInstance()).show(getChildFragmentManager(), ReplaceCardDialogFragment.class.getName());
    }

    /**
     * Called with the member stored after a reload. A user who is still temporary sees the warning
     * instead of the edit screen.
     */
    private void openSectionIfAllowed(Member member, Section section) {
        if (member.isTemporaryUser())
            showTemporaryUserWarning();
        else
            openSection(section);
    }

    /**
     * Reached only from the resend button, which displayMember wires and shows for temporary users
     * only.
     */
    private void onResendEmailClick(View view) {
        CommunicationPreferencesService.getInstance().resendRegistrationEmail(getContext(), getActivity());
    }

    /**
     * SETTINGS opens the settings fragment inside a generic DefaultActivity with a slide-in-right
     * transition. Every other section opens ProfileEditActivity for that section. Both use 3773,
     * so both can return an updated member.
     */
    private void openSection(Section section) {
        if (section == Section.SETTINGS) {
            Intent intent = DefaultActivity.newIntent(getContext(), ProfileSettingsFragment.Companion.newInstance(ProfileSettingsFragment.Origin.NotificationCenter));
            ActivityNavigator.startFromFragmentWithTransition(this, getActivity(), intent, 3773, Animations.TransitionType.SlideInRight);
        } else {
            Intent intent = ProfileEditActivity.createIntent(getContext(), section);
            ActivityNavigator.startFromFragment(this, getActivity(), intent, 3773);
        }
    }

    /**
     * Picks label 0 only when the code equals the upper-cased French language code; everything
     * else gets label 1. For example, "FR" gives labels[0], while "EN" or a lower-case "fr" give
     * labels[1].
     */
    private String getLanguageLabel(String language) {
        final String[] languageLabels = getResources().getStringArray(R.array.supported_languages_labels);
        if (language.equals(Locale.FRENCH.getLanguage().toUpperCase()))
            return languageLabels[0];

        return languageLabels[1];
    }

    /**
     * When loading starts, the progress bar is made fully opaque and visible. When it ends, the
     * scroll view is revealed and the bar fades over 500 ms, becoming GONE only when the animation
     * ends. editSection's VISIBLE check therefore blocks taps until the fade finishes.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setAlpha(1.0f);
            progressBar.setVisibility(View.VISIBLE);
            return;
        }

        scrollView.setVisibility(View.VISIBLE);

        ValueAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        animator.setDuration(500).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Fills every field from the stored member. With no stored member it returns and leaves the
     * views as they were.
     */
    private void displayMember() {
        final Member member = Member.getMember(getContext());

        if (member == null)
            return;

        // Name
        if (member.getFirstName() == null && member.getLastName() == null)
            name.setValue(null);
        else
            name.setValue(member.getFirstName() + " " + member.getLastName());

        // Username and Email
        username.setValue(member.getUserName());

        email.setValue(member.getEmail());

        // The email box shows its warning when a pending email exists or the user is temporary.
        // The message uses the pending address if there is one, else the current email, and only
        // temporary users get the resend button.
        if (TextUtils.isEmpty(member.getPendingEmail()) && !member.isTemporaryUser()) {
            emailBox.setIsWarningVisible(false);
            pendingEmail.setVisibility(View.GONE);
            resendEmailButton.setVisibility(View.GONE);
        } else {
            emailBox.setIsWarningVisible(true);
            pendingEmail.setText(getString(member.isTemporaryUser() ? R.string.profile_temporary_pending_email : R.string.profile_pending_email,
                    member.getPendingEmail() != null ? member.getPendingEmail() : member.getEmail()));
            pendingEmail.setVisibility(View.VISIBLE);

            if (member.isTemporaryUser()) {
                resendEmailButton.setVisibility(View.VISIBLE);
                resendEmailButton.setOnClickListener(view -> onResendEmailClick(view));
            } else
                resendEmailButton.setVisibility(View.GONE);
        }

        // Address
        address.setValue(member.getStreetInfo());
        postalCode.setValue(member.getZipCode());
        city.setValue(member.getCityName());

        // Phone
        if (member.getPhones() != null && member.getPhones().length > 0) {
            telephone.setValue(member.getPhones()[0].getNumber());
            telephoneNote.setValue(member.getPhones()[0].getNote());
        } else {
            telephone.setValue("");
            telephoneNote.setValue("");
        }

        // Website
        website.setValue(member.getWebsiteUrl());

        // Communication language
        languageCommunication.setValue(getLanguageLabel(member.getCommunicationLanguage()));

        // Promotions
        String[] promotionsOptions = !member.isEmailCommunicationExplicitlyRejected() && !member.isEmailCommunicationAccepted() ?
                getResources().getStringArray(R.array.Options_With_Unselected) :
                getResources().getStringArray(R.array.Options);
        int promotionsIndex = (member.isEmailCommunicationAccepted() || !member.isEmailCommunicationExplicitlyRejected()) ? 0 : 1;
        promotions.setValue(promotionsOptions[promotionsIndex]);

        // Stats
        String[] statsOptions = getResources().getStringArray(R.array.Options);
        // The three flags below map to the Options array the same way: index 0 when the flag is
        // true, 1 when it is false.
        int statsIndex = !member.isEmailStatsAccepted() ? 1 : 0;
        stats.setValue(statsOptions[statsIndex]);

        // Chat notifications
        String[] chatNotificationsOptions = getResources().getStringArray(R.array.Options);
        int chatNotificationsIndex = !member.isConversationMessagePushNotificationEnabled() ? 1 : 0;
        chatNotifications.setValue(chatNotificationsOptions[chatNotificationsIndex]);

        // Shopper Listing Notifications
        String[] shopperNotificationsOptions = getResources().getStringArray(R.array.Options);
        int shopperNotificationsIndex = !member.isShopperListingNotificationEnabled() ? 1 : 0;
        shopperListingNotifications.setValue(shopperNotificationsOptions[shopperNotificationsIndex]);

        // Credit card info
        if (member.getCreditCardResponse() != null && member.getCreditCardResponse().getCreditCardInfo() != null) {
            financeBox.setVisibility(View.VISIBLE);

            CreditCardInfo info = member.getCreditCardResponse().getCreditCardInfo();
            creditCardName.setValue(info.getDisplayHolderName());
            creditCardNumber.setValue(info.getCardNumber());
            creditCardExpiration.setValue(info.getDisplayExpirationDate());
            creditCardType.setValue(info.getType());
        } else
            financeBox.setVisibility(View.GONE);
    }

    /**
     * The dialog title is built from the stored member's card info, so this must run only while
     * the finance box is shown, which displayMember allows only when that info exists.
     */
    private void showCreditCardDialog() {
        if (getContext() == null)
            return;

        final Member member = Member.getMember(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(member.getCreditCardResponse().getCreditCardInfo().getDisplayCardInformation());
        builder.setMessage(R.string.moneris_replace_credit_card_dialog_description);
        builder.setPositiveButton(R.string.moneris_replace_credit_card_dialog_replace, replaceCardListener);
        builder.setNegativeButton(R.string.moneris_replace_credit_card_dialog_remove, removeCardListener);
        AlertDialog dialog = builder.show();

        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextColor(ColorCompat.getColor(getContext(), R.color.gray_black));
    }

    /**
     * Dialog for a 412 delete failure, with a bold server message, an OK button and a contact
     * button that opens the mail chooser.
     */
    private void showDeleteCardErrorDialog(VolleyError error) {
        if (getContext() == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.moneris_delete_credit_card_error_dialog_title);
        builder.setMessage(buildDeleteErrorMessage(error));
        builder.setPositiveButton(R.string.contact, contactListener);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog dialog = builder.show();

        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextColor(ColorCompat.getColor(getContext(), R.color.gray_black));

        // The message view can be looked up only after show(), and it may be missing, so it is
        // null-checked before its movement method is set.
        TextView text = dialog.findViewById(android.R.id.message);

        if (text != null)
            text.setMovementMethod(TextLinkMovement.getInstance());
    }

    /**
     * Shown to temporary users who try to edit a section. It cannot be dismissed by back or by
     * touching outside, only with OK.
     */
    private void showTemporaryUserWarning() {
        if (getContext() == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.profile_temporary_pending_email_dialog_warning);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    /**
     * Replaces the stored member with the one given, first copying the session id from the current
     * stored member so the session survives the replacement. It then redraws the fields.
     */
    private void updateMember(Member member) {
        // Does nothing when detached, when no member is given, or when no member is stored.
        if (getContext() == null || member == null || Member.getMember() == null)
            return;

        final Member oldMember = Member.getMember(getContext());
        member.setSessionId(oldMember.getSessionId());
        Member.setMember(getContext(), member);

        displayMember();
    }

    /**
     * Refetches the member and stores it through updateMember. Loading is shown for the request
     * and hidden in finish. With no stored member it shows the login-required layout, sends no
     * request and never calls the callback.
     */
    private void loadMember(final LoadCallback callback) {
        if (getContext() == null)
            return;

        final Member member = Member.getMember(getContext());

        // Hidden first on each call, so a member who has logged in since the last resume sees the
        // profile instead of the login prompt.
        loginRequiredLayout.setVisibility(View.GONE);

        if (member == null) {
            // INVISIBLE rather than GONE keeps the bar's space while the profile scroll view is
            // removed.
            progressBar.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.GONE);
            loginRequiredLayout.setVisibility(View.VISIBLE);
            return;
        }

        showLoading(true);

        CommunicationPreferencesService.getInstance().getMember(getContext(), new DefaultCallback<Member>() {
            @Override
            public void success(Member data) {
                super.success(data);
                updateMember(data);

                if (callback != null)
                    callback.onLoaded();
            }

            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                super.failure(request, error);
                ToastManager.getInstance().showConnectionFailure(getContext());

                if (callback != null)
                    callback.onLoaded();
            }

            @Override
            public void finish() {
                showLoading(false);
            }

            @Override
            public void noConnection(DefaultRequest request) {
                super.noConnection(request);
                ToastManager.getInstance().showConnectionMissing(getContext());

                if (callback != null)
                    callback.onLoaded();
            }
        });
    }

    /**
     * Puts the parsed server message into the description string and bolds it. For example, if the
     * message is "Card in use" and the full text is "Error: Card in use.", the span covers index 7
     * to 18.
     */
    private SpannableStringBuilder buildDeleteErrorMessage(VolleyError error) {
        String deleteErrorMessage = ErrorUtils.parseErrorResponse(getContext(), error).getMessage();
        String errorFullMessage = getString(R.string.moneris_delete_credit_card_error_dialog_description, deleteErrorMessage);

        SpannableStringBuilder message = new SpannableStringBuilder(errorFullMessage);
        int boldStart = errorFullMessage.indexOf(deleteErrorMessage);
        int boldEnd = errorFullMessage.indexOf(deleteErrorMessage) + deleteErrorMessage.length();
        message.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return message;
    }

    /**
     * Sends the delete request only when attached and a member is stored. Its outcome is handled
     * by deleteCardCallback.
     */
    private void deleteCreditCard() {
        if (getContext() == null)
            return;

        Member member = Member.getMember(getContext());

        if (member == null)
            return;

        CommunicationPreferencesService.getInstance().deleteCreditCard(getContext(), deleteCardCallback);
    }

    private void showError(VolleyError error) {
        ToastManager.getInstance().showNetworkError(getContext(), error);
    }

    /**
     * The ordinals of these constants are stored in the fragment arguments, so adding a constant
     * or changing the order changes how stored values are read back.
     */
    public enum Section {
        IDENTIFICATION,
        PASSWORD,
        EMAIL,
        LOCATION,
        SETTINGS,
    }
}
