/*
 * Lets a member change their account email by entering the new address twice plus their password.
 * The hosting activity's save button runs validation and then sends the three values. While a
 * request runs the loading dialog is shown, and the callbacks' finish hides it. After the email
 * update succeeds, the base class asks whether to also update listings; this class's
 * updateListings sends that second request and then finishes with the updated member. Any failure
 * toasts the first error message and leaves the screen open.
 */
package profile.edit;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MemberEmailInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import app.config.CommunicationPreferencesService;
import app.util2.ErrorUtils;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import shared.notify.ToastManager;
import tracking2.AnalyticsTracker;

public class ProfileEmailEditFragment extends ProfileEditFragment
{
    /**
     * Bound in bindViews before the save action can read them.
     */
    private FieldText newEmailField;
    private FieldText confirmEmailField;
    private FieldText passwordField;

    public ProfileEmailEditFragment()
    {
        // Required empty public constructor
    }

    private void submitEmailChange(final MemberEmailInfo info)
    {
        showLoading();

        CommunicationPreferencesService.getInstance().updateMemberEmailInfo(getContext(), info, new ApiCallback<Member>(new ApiErrorHandler(getContext(), getChildFragmentManager()))
        {
            // Calls finish to hide the loader instead of the default failure handling, then toasts
            // the first error message if still attached.
            @Override
            public void failure(DefaultRequest request, VolleyError error)
            {
                finish();

                if (getContext() != null)
                {
                    String message = ErrorUtils.getErrorMessages(getContext(), error).get(0);
                    ToastManager.getInstance().postError(message);
                }
            }

            @Override
            public void finish()
            {
                hideLoading();
            }

            @Override
            public void success(Member updatedMember)
            {
                // The member from the response, not the stored one, is carried into the listings
                // prompt and the final result.
                super.success(updatedMember);

                confirmUpdateListings(updatedMember);
            }
        });
    }

    private void setupSaveAction()
    {
        setSaveAction(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!validateInputs())
                {
                    return;
                }

                // Values are sent as typed; validation trims only to check for emptiness.
                MemberEmailInfo memberEmailInfo = new MemberEmailInfo();

                memberEmailInfo.setNewEmail(newEmailField.getEditText());
                memberEmailInfo.setNewEmailConfirmation(confirmEmailField.getEditText());
                memberEmailInfo.setPassword(passwordField.getEditText());

                submitEmailChange(memberEmailInfo);

            }
        });
    }

    private void bindViews(View view)
    {
        newEmailField = view.findViewById(R.id.text_edit_new_email);
        confirmEmailField = view.findViewById(R.id.text_edit_new_email_confirm);
        passwordField = view.findViewById(R.id.text_edit_email_password);

        // Both email fields get the email-address input type; the password field keeps its own.
        newEmailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        confirmEmailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public static ProfileEmailEditFragment newInstance()
    {
        return new ProfileEmailEditFragment();
    }

    private boolean validateInputs()
    {
        // The new email gets at most one error, checked in order: empty, then format, then
        // mismatch. Confirmation and password are checked separately for emptiness, so several
        // fields can show errors at once.
        boolean hasErrors = false;

        if (TextUtils.isEmpty(newEmailField.getEditText().trim()))
        {
            newEmailField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasErrors = true;
        }
        else if (!newEmailField.getEditText().matches("^(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.([a-z0-9!#$%&'*+/=?^_`{|}~-])+)*@[a-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.([a-z0-9!#$%&'*+/=?^_`{|}~-])+)*\\.[a-z]{2,6}$"))
        {
            newEmailField.setError(getString(R.string.profile_edit_email_validation_email_regex));
            hasErrors = true;
        }
        else if (!newEmailField.getEditText().equals(confirmEmailField.getEditText()))
        {
            newEmailField.setError(getString(R.string.profile_edit_email_validation_email_mismatch));
            hasErrors = true;
        }

        if (TextUtils.isEmpty(confirmEmailField.getEditText().trim()))
        {
            confirmEmailField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasErrors = true;
        }

        if (TextUtils.isEmpty(passwordField.getEditText().trim()))
        {
            passwordField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasErrors = true;
        }

        return !hasErrors;
    }

    @Override
    protected void updateListings(final Member updatedMember)
    {
        // Runs after the user chose yes; finishWithSuccess gets the updated member only once the
        // listings request succeeds.
        showLoading();

        CommunicationPreferencesService.getInstance().updateListingsMemberEmailInfo(getContext(), new ApiCallback<MessageResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager()))
        {
            @Override
            public void failure(DefaultRequest request, VolleyError error)
            {
                finish();

                if (getContext() != null)
                {
                    String message = ErrorUtils.getErrorMessages(getContext(), error).get(0);
                    ToastManager.getInstance().postError(message);
                }
            }

            @Override
            public void finish()
            {
                hideLoading();
            }

            @Override
            public void success(MessageResponse response)
            {
                super.success(response);
                finishWithSuccess(updatedMember);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_profile_edit_email, container, false);
        bindViews(view);
        // The save action is wired after the fields are bound, each time the view is created.
        setupSaveAction();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The screen view is logged on every resume.
        AnalyticsTracker.logScreen(Screens.profilePath(Screens.ProfileScreens.Email));
    }
}
