/*
 * Shows a form for contacting a listing's advertiser by name, email and message, and sends it to
 * create a conversation. The listing and a flag come in through the arguments built by
 * newInstanceWithOptions. The flag is passed to the predefined-message request and, when set, lets
 * the first returned message prefill the text. When a member is stored, name and email come from
 * that member and the email field and legal notice are hidden; otherwise the legal notice gets
 * terms and privacy links. A picked predefined message is kept in the persisted state, so sending
 * can attach its id only if the text was left unchanged.
 */
package contact;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.misanor.components.ui.CustomFontTextView;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.InterlocutorRole;
import com.belnono.data.objects.InterlocutorSummary;
import com.belnono.data.objects.ListingContact;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.PredefinedMessageOptions;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.chat.components.PredefinedMessagesView;
import com.belnono.features.shared.services.logging.tracker.LeadType;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarTitleStyler;
import com.dralavik.belnono.app.R;

import app.config.MessagingApi;
import formatting.ListingTextFormatter;
import app.listing.display.SupportUrls;
import app.menu.ListingPreviewItemView;
import app.util2.ErrorUtils;
import app.util3.AppUtils;
import app.notification.PushTokenManager;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import links.TextLinkMovement;
import links.LinkSpanApplier;
import keyboard.KeyboardUtils;
import shared.notify.ToastManager;
import tracking2.AnalyticsTracker;
import ui.base.BaseFragment;
import ui.progress.LoadingDialog;

import java.util.Arrays;
import java.util.Objects;

public class MessageContactFragment extends BaseFragment
{

    /**
     * Bound in onCreateView; the setup methods and every click or callback below read them, so
     * none of that may run before the view is inflated.
     */
    private FieldText nameField;
    private FieldText emailField;
    private FieldText messageField;
    private View sendButton;
    private CustomFontTextView legalTextView;
    private CustomFontTextView requiredFieldsText;

    /**
     * Read once in onCreate; when non-null it decides the prefill in onCreateView and is updated
     * in place with the alias fetched from the messaging API.
     */
    private Member member;

    /**
     * Takes the localized terms label, lowercases it, and hands it with the terms URL to
     * LinkSpanApplier together with the builder that holds the legal notice text.
     */
    private void addTermsLink(SpannableStringBuilder builder) {
        String termsUrl = SupportUrls.getInstance().getTermsOfUseUrl(getContext());
        String termsText = getString(R.string.terms_of_use).toLowerCase();

        new LinkSpanApplier(getContext(), builder, termsText, termsUrl);
    }

    /**
     * Same steps as addTermsLink, for the privacy-policy label and URL.
     */
    private void addPrivacyLink(SpannableStringBuilder builder) {
        String privacyUrl = SupportUrls.getInstance().getPrivacyPolicyUrl(getContext());
        String privacyText = getString(R.string.privacy_policy).toLowerCase();

        new LinkSpanApplier(getContext(), builder, privacyText, privacyUrl);
    }

    /**
     * Both links are applied to the same builder before it is set on the view; the movement method
     * is installed afterward so the text view passes taps on to its spans.
     */
    private void setupLegalNotice()
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.message_contact_legal_notice));

        addTermsLink(builder);
        addPrivacyLink(builder);

        legalTextView.setText(builder);
        legalTextView.setMovementMethod(TextLinkMovement.getInstance());
    }

    /**
     * Precondition: the arguments hold ARG_LISTING, as written by newInstanceWithOptions;
     * requireArguments throws when the fragment has no arguments at all.
     */
    private GetListingResponse getListingArgument()
    {
        return (GetListingResponse) requireArguments().getSerializable("ARG_LISTING");
    }

    /**
     * Read from the arguments on every call, so the send handler and the toolbar always see the
     * listing the fragment was created with.
     */
    private ListingDetail getListing()
    {
        return getListingArgument().getAd();
    }

    /**
     * Builds the toolbar preview from the price text and the first picture's thumbnail; a listing
     * without pictures gets a null picture URL.
     */
    private View buildPictureView(ListingDetail listing)
    {
        ListingPreviewItemView view = new ListingPreviewItemView(getContext());
        String picture = null;

        if (listing.getFirstPicture() != null)
        {
            picture = listing.getFirstPicture().getThumbnailUrl();
        }

        view.bindPreview(ListingTextFormatter.detailPriceText(listing), picture, null);

        return view;
    }

    /**
     * One menu entry, always shown as an action, holding the preview view.
     */
    private ToolbarMenuBuilder buildToolbarMenu(ListingDetail listing)
    {
        ToolbarMenuBuilder menuBuilder = new ToolbarMenuBuilder()
            .addItem(new ToolbarMenuBuilder.MenuItemSpec(buildPictureView(listing)).setShowAsAction(ToolbarMenuBuilder.ActionType.ALWAYS));

        return menuBuilder;
    }

    /**
     * Fetches buyer-side predefined messages asynchronously; the messages view and the focus
     * listener are only set up when the callback's finish sees a Success result.
     */
    private void setupPredefinedMessages(View view) {
        PredefinedMessagesView predefinedMessagesView = view.findViewById(R.id.fragment_message_contact_predefined_messages);
        View space = view.findViewById(R.id.fragment_message_contact_predefined_messages_space);

        MessagingApi.getInstance().getPredefinedMessages(InterlocutorRole.BUYER, shouldAddCarfaxMessage(), new DefaultCallback<PredefinedMessageOptions[]>()
        {

            // Fills the message field with the chosen text, puts the cursor at the end, and stores
            // the choice under PERSISTED_PREDEFINED_MESSAGE so the send handler can compare it
            // with the final text.
            private void applyPredefinedMessage(PredefinedMessageOptions predefinedMessageOptions)
            {
                messageField.setText(predefinedMessageOptions.getLocalizedCompleteMessage());
                messageField.moveCursorToEnd();

                getPersistedVariables().putSerializable("PERSISTED_PREDEFINED_MESSAGE", predefinedMessageOptions);
            }

            // Sizes the spacer to the messages view's height while the message field has focus and
            // to 0 otherwise; INVISIBLE rather than GONE keeps the messages view laid out, so its
            // height stays available to copy.
            private static void updateMessagesVisibility(View space, PredefinedMessagesView predefinedMessagesView, View view, boolean hasFocus)
            {
                space.getLayoutParams().height = hasFocus ? predefinedMessagesView.getHeight() : 0;
                space.requestLayout();

                predefinedMessagesView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void finish()
            {
                super.finish();
                // Any other result type leaves the messages view empty and the message field
                // without this focus listener.
                if (getResultType() == ResultType.Success)
                {
                    predefinedMessagesView.showMessages(Arrays.asList(getResponse()), predefinedMessage ->
                    {
                        applyPredefinedMessage(predefinedMessage);
                    });

                    // Starts hidden; it appears only once the message field gains focus, through
                    // the listener set just below.
                    predefinedMessagesView.setVisibility(View.INVISIBLE);

                    messageField.setEditTextOnFocusChangeListener((view, hasFocus) ->
                    {
                        updateMessagesVisibility(space, predefinedMessagesView, view, hasFocus);
                    });

                    // With the flag set and at least one message returned, the first message
                    // prefills the field; the length check keeps findFirst().get() from throwing
                    // on an empty array. This prefill is not written to the persisted state.
                    if (shouldAddCarfaxMessage() && getResponse().length > 0)
                    {
                        messageField.setText(Arrays.stream(getResponse()).findFirst().get().getLocalizedCompleteMessage());
                    }
                }
            }
        });
    }

    private void setupSendButton()
    {
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validateFields marks every failing field before returning false, so nothing is
                // sent while any error remains.
                if (!validateFields())
                {
                    return;
                }

                // The id is turned into a string here and parsed back with Long.parseLong for the
                // request.
                String listingId = String.valueOf(getListing().getId());

                // A missing conversation mode counts the same as EXTERNAL; the result only picks
                // which lead type is logged on success.
                boolean sendAsEmail = getListing().getContact().getAdvertiserConversationMode() == null
                        || getListing().getContact().getAdvertiserConversationMode() == ListingContact.AdvertiserConversationMode.EXTERNAL;

                PredefinedMessageOptions predefinedMessageOptions = (PredefinedMessageOptions) getPersistedVariables().getSerializable("PERSISTED_PREDEFINED_MESSAGE");

                Long predefinedMessageId;

                // The predefined id goes out only when the stored choice's text equals the field
                // text exactly; for example, picking a message and then adding one character sends
                // a null id.
                if (predefinedMessageOptions != null &&
                        Objects.equals(predefinedMessageOptions.getLocalizedCompleteMessage(), messageField.getEditText()))
                {
                    predefinedMessageId = predefinedMessageOptions.getPredefinedMessageId();
                }
                else
                {
                    predefinedMessageId = null;
                }

                // Shown by tag so the callback's finish can dismiss the same dialog by that tag.
                LoadingDialog.showByTag(getChildFragmentManager(), getString(R.string.message_contact_progress_send), LoadingDialog.class.getName());

                MessagingApi.getInstance().createConversation(getContext(),
                        Long.parseLong(listingId),
                        getListing().getContact().getContactId(),
                        messageField.getEditText(),
                        predefinedMessageId,
                        nameField.getEditText(),
                        emailField.getEditText(),
                        false, new ApiCallback<String>(new ApiErrorHandler(getContext(), getChildFragmentManager()))
                    {
                        @Override
                        public void failure(DefaultRequest request, VolleyError error)
                        {
                            // Errors that carry response data dismiss the loader and toast the
                            // first server message; other errors fall through to the default
                            // handling with the ApiErrorHandler. getContext is checked because the
                            // fragment may be detached when the response arrives.
                            if (ErrorUtils.hasResponseData(error) && getContext() != null)
                            {
                                finish();

                                String message = ErrorUtils.getErrorMessages(getContext(), error).get(0);
                                ToastManager.getInstance().postError(message);
                            }
                            else
                            {
                                super.failure(request, error);
                            }
                        }

                        @Override
                        public void finish()
                        {
                            // This override only dismisses the loading dialog; the handled failure
                            // path calls it directly.
                            if (isAdded())
                            {
                                LoadingDialog.dismissByTag(getChildFragmentManager(), LoadingDialog.class.getName());
                            }
                        }

                        @Override
                        public void success(String response)
                        {
                            // The push token is refreshed before the default success handling; the
                            // lead is then logged as email or message, and the hosting activity
                            // closes with RESULT_OK unless the fragment is already detached.
                            PushTokenManager.getInstance().refreshToken(getContext());
                            super.success(response);
                            if (sendAsEmail) {
                                AnalyticsTracker.logLead(getListing(), LeadType.email);
                            } else {
                                AnalyticsTracker.logLead(getListing(), LeadType.message);
                            }

                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }
                    });
            }
        });
    }

    /**
     * Called from onResume, so the title and preview menu are reapplied each time the screen
     * returns.
     */
    private void updateToolbar(ListingDetail listing)
    {
        ToolbarTitleStyler.apply(getToolbar());

        getToolbar().showToolbar();
        getToolbar()
                .setTitle(listing.getContact().getDisplayName())
                .setTrailingMenu(buildToolbarMenu(listing));
    }

    /**
     * Same as newInstanceWithOptions with the shouldAddCarfaxMessage flag off, so no predefined
     * message prefills the field.
     */
    public static MessageContactFragment newInstance(GetListingResponse ad)
    {
        return newInstanceWithOptions(ad, false);
    }

    /**
     * The listing and the flag both go into the argument bundle, so they survive fragment
     * re-creation.
     */
    public static MessageContactFragment newInstanceWithOptions(GetListingResponse ad, boolean shouldAddCarfaxMessage)
    {
        MessageContactFragment fragment = new MessageContactFragment();

        Bundle arguments = new Bundle();

        arguments.putSerializable("ARG_LISTING", ad);
        arguments.putBoolean("ARG_SHOULD_ADD_CARFAX_PREDEFINED_MESSAGE", shouldAddCarfaxMessage);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Wraps the label's current text in a span that italicizes its full length, from 0 to its
     * length.
     */
    private void applyItalicRequiredFields()
    {
        SpannableString italicRequiredText = new SpannableString(requiredFieldsText.getText());
        italicRequiredText.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicRequiredText.length(), 0);
        requiredFieldsText.setText(italicRequiredText);
    }

    /**
     * Bundle.getBoolean returns false when the key is absent.
     */
    private boolean shouldAddCarfaxMessage()
    {
        return getArguments().getBoolean("ARG_SHOULD_ADD_CARFAX_PREDEFINED_MESSAGE");
    }

    /**
     * Every check runs, so each bad field gets its own error. For a member the email field is
     * hidden but is still checked, using the stored email it was filled with.
     */
    private boolean validateFields()
    {
        boolean isValid = true;
        if (TextUtils.isEmpty(nameField.getEditText().trim()))
        {
            nameField.setError(getString(R.string.message_contact_error_invalid_name));
            isValid = false;
        }

        if (TextUtils.isEmpty(emailField.getEditText().trim()))
        {
            emailField.setError(getString(R.string.message_contact_error_invalid_email));
            isValid = false;
        }

        if (TextUtils.isEmpty(messageField.getEditText().trim()))
        {
            messageField.setError(getString(R.string.message_contact_error_invalid_message));
            isValid = false;
        }

        // If isValidEmail rejects the text, its format message replaces any empty-field error set
        // on the email field just above.
        if (!AppUtils.isValidEmail(emailField.getEditText()))
        {
            emailField.setError(getString(R.string.message_contact_error_invalid_email_format));
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read before the view exists, so onCreateView can choose between the member prefill and
        // the legal notice.
        this.member = Member.getMember(getContext());

        if (this.member != null)
        {
            MessagingApi.getInstance().getInterlocutorAlias(getContext(), new DefaultCallback<InterlocutorSummary>()
            {
                @Override
                public void success(InterlocutorSummary response)
                {
                    // The alias may arrive after the fragment has left its host; isAdded guards
                    // that before the stored member is updated and the name is shown.
                    if (!isAdded())
                    {
                        return;
                    }
                    member.setLastKnownAlias(response.getAlias());
                    Member.setMember(getContext(), member);

                    nameField.setText(member.getAlias());
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_message_contact, container, false);

        nameField = view.findViewById(R.id.edit_contact_name);
        emailField = view.findViewById(R.id.edit_contact_email);
        messageField = view.findViewById(R.id.edit_contact_message);
        sendButton = view.findViewById(R.id.button_contact_send);
        legalTextView = view.findViewById(R.id.text_contact_legal);
        requiredFieldsText = view.findViewById(R.id.text_required_fields);

        // A member already has a known email, so the email field and legal notice are hidden;
        // guests get the legal notice with its links instead.
        if (this.member != null)
        {
            nameField.setText(member.getAlias());
            emailField.setText(member.getEmail());
            emailField.setVisibility(View.GONE);
            legalTextView.setVisibility(View.GONE);
        }
        else
        {
            setupLegalNotice();
        }

        applyItalicRequiredFields();

        // Both setup calls rely on the fields bound above.
        setupPredefinedMessages(view);

        setupSendButton();

        // The keyboard opens only on first creation: on the message field for a logged-in member
        // with an alias (unless the flag asks for a prefilled message), otherwise on the name
        // field.
        if (savedInstanceState == null)
        {
            if (Member.isLoggedIn() && !TextUtils.isEmpty(Member.getMember().getAlias()))
            {
                if (!shouldAddCarfaxMessage())
                {
                    KeyboardUtils.showKeyboard(getContext(), messageField.getEditTextView());
                }
            }
            else
            {
                KeyboardUtils.showKeyboard(getContext(), nameField.getEditTextView());
            }
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateToolbar(getListing());
    }

}
