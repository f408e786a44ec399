/*
 * Changes the member's password using three entry fields. A save click runs validateFields, copies
 * the three texts as typed into a MemberPasswordInfo and sends it through updatePassword.
 * updatePassword shows loading, hides it in finish and toasts the first error message on failure.
 * onCreateView binds the views before registering the save action that reads them.
 */
package profile.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MemberPasswordInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import app.util2.ErrorUtils;
import app.config.CommunicationPreferencesService;
import shared.notify.ToastManager;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import tracking2.AnalyticsTracker;

/**
 * Password change screen. Nothing is pre-filled, and a successful update goes straight to
 * finishWithSuccess.
 */
public class PasswordEditFragment extends ProfileEditFragment {

    private FieldText currentPasswordField;
    private FieldText newPasswordField;
    private FieldText newPasswordConfirmField;

    private void updatePassword(MemberPasswordInfo memberPasswordInfo) {
        showLoading();

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());

        CommunicationPreferencesService.getInstance().updateMemberPasswordInfo(getContext(), memberPasswordInfo,
                new ApiCallback<Member>(errorHandler) {
            @Override
            public void failure(DefaultRequest request, VolleyError volleyError) {
                // finish runs before the context check so the loading state is hidden even if the
                // fragment is detached; only the toast needs a context.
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
            public void success(Member member) {
                super.success(member);
                // The member returned by the password update is the one handed to
                // finishWithSuccess.
                finishWithSuccess(member);
            }
        });
    }

    private void setupSaveButton() {
        setSaveAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateFields()) {
                    MemberPasswordInfo memberPasswordInfo = new MemberPasswordInfo();
                    // Values go out untrimmed, and trimming in validateFields only decides
                    // emptiness, so surrounding spaces become part of the password sent.
                    memberPasswordInfo.setCurrentPassword(currentPasswordField.getEditText());
                    memberPasswordInfo.setNewPassword(newPasswordField.getEditText());
                    memberPasswordInfo.setNewPasswordConfirmation(newPasswordConfirmField.getEditText());

                    updatePassword(memberPasswordInfo);
                }
            }
        });
    }

    private void bindViews(View view) {
        currentPasswordField = view.findViewById(R.id.text_edit_password);
        newPasswordField = view.findViewById(R.id.text_edit_new_password);
        newPasswordConfirmField = view.findViewById(R.id.text_edit_new_password_confirm);
    }

    public static PasswordEditFragment newInstance() {
        PasswordEditFragment fragment = new PasswordEditFragment();

        return fragment;
    }

    /**
     * Each field is checked in turn with no early return, so several fields can show errors at
     * once.
     */
    private boolean validateFields() {
        boolean hasError = false;

        if (TextUtils.isEmpty(currentPasswordField.getEditText().trim())) {
            currentPasswordField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasError =true;
        }

        // For the new password, only the first failing rule is reported, in this order: empty,
        // under six characters, different from the confirmation, same as the current password. For
        // example, new "abc123" with confirmation "abc124" gets the mismatch error on the new
        // field, while the confirmation field passes its own checks.
        if (TextUtils.isEmpty(newPasswordField.getEditText().trim())) {
            newPasswordField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasError = true;
        } else if (newPasswordField.getEditText().length() < 6) {
            newPasswordField.setError(getString(R.string.profile_edit_password_validation_minimum_character_limit));
            hasError = true;
        } else if (!newPasswordField.getEditText().equals(newPasswordConfirmField.getEditText())) {
            newPasswordField.setError(getString(R.string.profile_edit_password_validation_password_mismatch));
            hasError = true;
        } else if (newPasswordField.getEditText().equals(currentPasswordField.getEditText())) {
            newPasswordField.setError(getString(R.string.profile_edit_password_validation_password_identical));
            hasError = true;
        }

        // The confirmation gets only the emptiness and length rules; a mismatch is reported on the
        // new password field instead.
        if (TextUtils.isEmpty(newPasswordConfirmField.getEditText().trim())) {
            newPasswordConfirmField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasError = true;
        } else if (newPasswordConfirmField.getEditText().length() < 6) {
            newPasswordConfirmField.setError(getString(R.string.profile_edit_password_validation_minimum_character_limit));
            hasError = true;
        }
        return !hasError;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // There is no populateFields step, so all three fields start empty.
        View view = inflater.inflate(R.layout.fragment_profile_edit_password, container, false);

        bindViews(view);
        setupSaveButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked as the password screen on every resume.
        AnalyticsTracker.trackScreen(Screens.profilePath(Screens.ProfileScreens.Password));
    }
}
