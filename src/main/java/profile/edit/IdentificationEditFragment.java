/*
 * Lets the member edit first name, last name and username, pre-filled from the inherited member
 * object. A save click runs validateFields, builds a MemberBasicInfo from the raw field text and
 * sends it through updateMemberBasicInfo. On success the returned member goes to
 * confirmUpdateListings. The updateListings override sends a second request and, when that
 * succeeds, hands the member it was given to finishWithSuccess. Each request shows the loading
 * state first and hides it in finish, which failure calls itself.
 */
package profile.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.misanor.components.ui.CustomFontTextView;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MemberBasicInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import app.util2.ErrorUtils;
import app.config.CommunicationPreferencesService;
import shared.notify.ToastManager;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import tracking2.AnalyticsTracker;

import java.util.regex.Pattern;

public class IdentificationEditFragment extends ProfileEditFragment {

    private CustomFontTextView identificationTitleView;
    private FieldText firstNameField;
    private FieldText lastNameField;
    private FieldText usernameField;

    /**
     * Sends the edited basic info and owns the loading state for that request: showLoading here,
     * hideLoading in the callback's finish. The error handler is built from the current context
     * and child fragment manager and handed to the callback's superclass.
     */
    private void updateMemberBasicInfo(MemberBasicInfo memberBasicInfo) {
        showLoading();

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());

        CommunicationPreferencesService.getInstance().updateMemberBasicInfo(getContext(), memberBasicInfo,
                new ApiCallback<Member>(errorHandler) {

                    @Override
                    public void failure(DefaultRequest request, VolleyError volleyError) {
                    // finish is called before the context check so the loading state is cleared
                    // even when the fragment is no longer attached; only the toast needs a
                    // context.
                    finish();
                    if (getContext() == null)
                        return;

                    // Only the first message from ErrorUtils is shown.
                    String error = ErrorUtils.getErrorMessages(getContext(), volleyError).get(0);

                    ToastManager.getInstance().postError(error);
                }

                @Override
                public void finish() {
                    hideLoading();
                }

                @Override
                public void success(Member member) {
                    // The parent callback runs before confirmUpdateListings, so its own success handling
                    // comes first.
                    super.success(member);
                    // confirmUpdateListings receives the member returned by the server, not the
                    // MemberBasicInfo that was sent.
                    confirmUpdateListings(member);
                }
        });
    }

    private void setupSaveButton() {
        setSaveAction(view -> onSaveClicked(view));
    }

    private void bindViews(View view) {
        identificationTitleView = view.findViewById(R.id.text_edit_identification_title);
        firstNameField = view.findViewById(R.id.text_edit_first_name);
        lastNameField = view.findViewById(R.id.text_edit_last_name);
        usernameField = view.findViewById(R.id.text_edit_username);
    }

    private void onSaveClicked(View view) {

        // Nothing is sent when any check fails, and each failing field already shows its error.
        if (validateFields()) {
            MemberBasicInfo memberBasicInfo = new MemberBasicInfo();
            // Field text is sent as typed. The trimming in validateFields only affects the checks,
            // so leading or trailing spaces reach the request.
            memberBasicInfo.setFirstName(firstNameField.getEditText());
            memberBasicInfo.setLastName(lastNameField.getEditText());
            memberBasicInfo.setUsername(usernameField.getEditText());

            updateMemberBasicInfo(memberBasicInfo);
        }
    }
    public static IdentificationEditFragment newInstance() {
        IdentificationEditFragment fragment = new IdentificationEditFragment();

        return fragment;
    }

    private void populateFields() {
        // member is the inherited field and must be set before onCreateView runs; its member id is
        // formatted into the subtitle string.
        String title = getString(R.string.profile_edit_identification_sub_title, member.getMemberId());
        identificationTitleView.setText(title);

        firstNameField.setText(member.getFirstName());
        lastNameField.setText(member.getLastName());
        usernameField.setText(member.getUserName());
    }

    /**
     * Every check runs, with no early return, so all failing fields get their error messages in
     * one pass; the result is true only when none failed.
     */
    private boolean validateFields() {
        boolean hasError = false;
        // Without a context the messages cannot be resolved with getString, so the save is refused
        // outright.
        if (getContext() == null)
            return false;

        // Trimming makes a name made only of spaces count as empty.
        if (TextUtils.isEmpty(firstNameField.getEditText().trim())) {
            firstNameField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasError = true;
        }


        if (TextUtils.isEmpty(lastNameField.getEditText().trim())) {
            lastNameField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasError = true;
        }

        // The username is optional, so empty text skips the pattern. Otherwise it may hold only
        // ASCII letters and digits: "jean42" passes, while "jean_42" or "jéan" fails.
        if (!TextUtils.isEmpty(usernameField.getEditText())
                && !Pattern.matches("^[a-zA-Z0-9]*$", usernameField.getEditText())) {
            usernameField.setError(getString(R.string.profile_edit_identification_validation_username_regex));
            hasError = true;
        }

        return !hasError;
    }

    @Override
    protected void updateListings(final Member member) {
        showLoading();

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());

        CommunicationPreferencesService.getInstance().updateListingsMemberBasicInfo(getContext(),
                new ApiCallback<MessageResponse>(errorHandler) {

                    @Override
                    public void failure(DefaultRequest request, VolleyError volleyError) {
                        finish();
                        if (getContext() == null)
                            return;

                        String error = ErrorUtils.getErrorMessages(getContext(), volleyError).get(0);

                        ToastManager.getInstance().postError(error);
                    }

                    @Override
                    public void finish() {
                        hideLoading();
                    }

                    @Override
                    public void success(MessageResponse messageResponse) {
                        super.success(messageResponse);
                        finishWithSuccess(member);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The fields are looked up in this inflated view, so bindViews must run first.
        // populateFields then fills them, and setupSaveButton registers the click action that
        // reads them.
        View view = inflater.inflate(R.layout.fragment_profile_edit_identification, container, false);

        bindViews(view);
        populateFields();
        setupSaveButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so each return to the screen is
        // tracked again.
        AnalyticsTracker.trackScreen(Screens.profilePath(Screens.ProfileScreens.Identification));
    }
}
