/*
 * Shows the username and password login form alongside Facebook and Google buttons and a skip and
 * register footer. onCreate reads the back-stack flag from the arguments and adds
 * FacebookLoginFragment and GoogleLoginFragment as children tagged by class name; the social
 * buttons look these up when tapped. A shared text watcher keeps the connect button enabled only
 * while both fields hold non-blank text. The connect button or the keyboard's Go action runs
 * attemptLogin, which warns about empty fields or calls loginWithMember. That method shows a
 * tagged loading dialog, calls LoginService.login, maps failures to dialogs or toasts, and passes
 * a returned member to LoginActivity.completeLogin.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.net.HttpURLConnection;

import androidx.fragment.app.Fragment;

import app.config.LoginService;
import app.dialog3.DefaultDialogFragment;
import app.fragments2.ActivityNavigator;
import app.util2.DrawableTintUtils;
import ui.progress.LoadingDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.misanor.components.ui.CustomFontEditText;
import com.misanor.components.ui.CustomFontTextView;
import com.belnono.data.objects.LoginErrorResponse;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.login.RegisterActivity;
import com.belnono.features.login.ResetPasswordActivity;
import com.belnono.features.login.components.PasswordCheckbox;
import com.belnono.features.login.fragments.components.AccountConfirmationDialog;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.dralavik.belnono.app.R;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import dialogs.MessageDialogFragment;
import shared.notify.ToastManager;

public class LoginFragment extends Fragment {

    /**
     * Argument key for whether the screen was pushed on the back stack; it is read once in
     * onCreate.
     */
    private static final String ARGS_ADDED_TO_BACK_STACK = "ARGS_ADDED_TO_BACK_STACK";

    /**
     * A simple text watcher for the username and password edits.
     */
    private class CredentialsTextWatcher implements TextWatcher {

        /**
         * One instance is shared by both fields, so any edit to either field re-evaluates the
         * connect button.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            updateConnectButton();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
    }

    /**
     * Stays false when no argument was set, and false means the skip text is relabelled cancel in
     * onCreateView.
     */
    private boolean addedToBackStack;

    // Login buttons
    private DefaultButton facebookButton;
    private DefaultButton googleButton;

    // Login
    private ImageView usernameImage;
    private CustomFontEditText usernameEdit;
    private CustomFontEditText passwordEdit;
    private PasswordCheckbox showPasswordCheck;
    private DefaultButton connectButton;
    private CustomFontTextView forgotPasswordText;

    // Footer
    private TextView skipText;
    private TextView registerText;

    private void addChildFragment(Fragment fragment) {
        // Children are tagged with their class name. The check stops a second copy from being
        // added when onCreate runs again after the child fragment manager has restored its earlier
        // children, for example after a rotation.
        if (getChildFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null) {
            // Added without a container, so these children are placed in no layout and are reached
            // only through findChildFragment.
            getChildFragmentManager().beginTransaction().add(fragment, fragment.getClass().getName()).commit();
        }
    }

    private <T extends Fragment> T findChildFragment(Class<T> clazz) {
        // Find and return the fragment
        Fragment fragment = getChildFragmentManager().findFragmentByTag(clazz.getName());

        // isInstance is false for null, so a missing tag and a fragment of another type both yield
        // null, and callers then skip the action.
        if (clazz.isInstance(fragment)) {
            return clazz.cast(fragment);
        }

        return null;
    }

    private void addTextWatchers() {
        CredentialsTextWatcher textWatcher = new CredentialsTextWatcher();
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    private void bindListeners() {
        // Reverse connect to child
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Facebook flow runs in the child fragment, which owns the callback manager
                // and the activity result; if the child is not found, the tap does nothing.
                FacebookLoginFragment facebookLoginFragment = findChildFragment(FacebookLoginFragment.class);
                if (facebookLoginFragment != null) {
                    facebookLoginFragment.startFacebookLogin();
                }
            }
        });

        googleButton.setOnClickListener(this::onLoginSwitchClicked);
        connectButton.setOnClickListener(this::onConnectClicked);
        forgotPasswordText.setOnClickListener(this::onForgotPasswordClicked);
        skipText.setOnClickListener(this::onCancelClicked);
        registerText.setOnClickListener(this::onRegisterClicked);
        passwordEdit.setOnEditorActionListener(this::onEditorAction);
    }
 
    private void onLoginSwitchClicked(View view) {
        GoogleLoginFragment googleLoginFragment = findChildFragment(GoogleLoginFragment.class);
        if (googleLoginFragment != null) {
            // Google sign-in is handed to the child fragment with an intent built for
            // LoginActivity; if the child is missing, the tap does nothing.
            googleLoginFragment.requestAuthorization(LoginActivity.createIntent(getContext()));
        }
    }

    private void onConnectClicked(View view) {
        attemptLogin();
    }

    private void onForgotPasswordClicked(View view) {
        // Show reset password activity
        Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
        ActivityNavigator.start(getActivity(), intent);
    }

    private void onCancelClicked(View view) {
        // Finish activity
        if (getActivity() == null) {
            return;
        }

        getActivity().finish();
    }

    private void onRegisterClicked(View view) {
        if (getContext() == null) {
            return;
        }

        // Launch registration activity
        Intent intent = RegisterActivity.createIntent(getContext());
        // Same request code 10100 as the landing screen's register link.
        ActivityNavigator.startForResult(getActivity(), intent, 10100);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard's Go action on the password field submits like the connect button.
        // Returning true marks the action handled, and other actions fall through to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            attemptLogin();
            return true;
        }

        return false;
    }

    private void attemptLogin() {
        String username = String.valueOf(usernameEdit.getText());
        String password = String.valueOf(passwordEdit.getText());

        // Username is checked first, so with both fields empty only the username warning shows; no
        // request is sent unless both fields are non-empty.
        if (username.isEmpty()) {
            // Show warning
            ToastManager.getInstance().postWarning(getString(R.string.login_error_username_required));
        } else if (password.isEmpty()) {
            // Show warning
            ToastManager.getInstance().postWarning(getString(R.string.login_error_password_required));
        } else {
            // Start the login process
            loginWithMember(new Member(username, password));
        }
    }

    public static LoginFragment newInstance(boolean addedToBackStack) {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARGS_ADDED_TO_BACK_STACK, addedToBackStack);
        // Kept in the arguments rather than only in a field, so the flag is restored if the system
        // recreates the fragment.
        fragment.setArguments(args);

        return fragment;
    }

    private void updateConnectButton() {
        // Whitespace is trimmed, so a username of three spaces gives length 0 and keeps the button
        // disabled.
        boolean isEnabled = usernameEdit.getText().toString().trim().length() > 0
                && passwordEdit.getText().toString().trim().length() > 0;
        connectButton.setEnabled(isEnabled);
    }

    public void loginWithMember(Member member) {
        // Start connecting loading
        LoadingDialog.showByTag(getChildFragmentManager(), getString(R.string.loading), LoginFragment.class.getName());

        // Start the login request, pass the callback handler
        LoginService.getInstance().login(member, true, new ApiCallback<LoginResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager())) {
            @Override
            public void failure(DefaultRequest request, VolleyError error)
            {
                AccountConfirmationDialog.Companion companion =  AccountConfirmationDialog.Companion;
                LoginErrorResponse loginErrorResponse = companion.parseLoginError(error);

                // Without a network response there is no status to inspect, so the else branch
                // posts a generic connection toast and closes the loading dialog itself.
                if (error != null && error.networkResponse != null) {

                    // A 401 status is tested before the account-validation code, so a 401 that
                    // carries that code still shows the user-not-found dialog.
                    if(error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){

                        // Show user not found warning dialog
                        MessageDialogFragment.newInstance(R.string.login_error_user_not_found).show(getChildFragmentManager(), "WarningDialog");
                        finish();

                    } else if (loginErrorResponse != null && LoginErrorResponse.Companion.getCodeAccountValidation().equals(loginErrorResponse.getCode())){
                        //Account should be validate
                        DefaultDialogFragment accountConfirmation = DefaultDialogFragment.newInstance(companion.newInstance(loginErrorResponse));
                        accountConfirmation.show(getChildFragmentManager(), AccountConfirmationDialog.class.getName());
                        finish();

                    } else {
                        // Generic error
                        super.failure(request, error);
                    }
                }
                else {
                    // Generic error
                    String errorMessage = getString(R.string.error_toast_connection_generic);
                    // A network-less failure is posted through postError.
                    ToastManager.getInstance().postError(errorMessage);
                    finish();
                }
            }

            @Override
            public void finish() {
                // The base finish runs first, then the loading dialog opened at the start of
                // loginWithMember is dismissed.
                super.finish();
                LoadingDialog.dismissByTag(getChildFragmentManager(), LoginFragment.class.getName());
            }

            @Override
            public void success(LoginResponse response)
            {
                super.success(response);
                // Check if activity is still alive
                if (getActivity() == null) {
                    // Returns when the fragment has lost its activity, since the member is handed
                    // to that activity below.
                    return;
                }

                // Verify response validity (and check if fragment attached)
                if (response == null || response.getMember() == null || getContext() == null) {
                    return;
                }

                Member member = response.getMember();
                ((LoginActivity) getActivity()).completeLogin(member);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, for example when the fragment is created through the constructor
        // instead of newInstance, addedToBackStack keeps its false default.
        if (getArguments() != null && getArguments().containsKey(ARGS_ADDED_TO_BACK_STACK)) {
            this.addedToBackStack = getArguments().getBoolean(ARGS_ADDED_TO_BACK_STACK);
        }

        // Create the required child fragments
        addChildFragment(new FacebookLoginFragment());
        // Both children are requested here, before onCreateView binds the buttons that look them
        // up.
        addChildFragment(new GoogleLoginFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        this.facebookButton = root.findViewById(R.id.button_login_facebook);
        this.googleButton = root.findViewById(R.id.button_login_google);

        this.usernameImage = root.findViewById(R.id.edit_username_image);
        this.usernameEdit = root.findViewById(R.id.edit_username);
        this.passwordEdit = root.findViewById(R.id.edit_password);
        this.showPasswordCheck = root.findViewById(R.id.show_password_check);
        this.connectButton = root.findViewById(R.id.button_connect);
        this.forgotPasswordText = root.findViewById(R.id.text_forgot_password);

        // Set the initial states
        connectButton.setEnabled(false);

        // Tint
        DrawableTintUtils.tintDrawableWithResource(getContext(), usernameImage.getDrawable(), R.color.white_default);

        showPasswordCheck.addCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The cursor offset is read before the transformation changes and restored
                // afterwards, so toggling visibility leaves the cursor in place.
                int start = passwordEdit.getSelectionStart();

                if (isChecked) {
                    // A null transformation shows the password as typed; a new
                    // PasswordTransformationMethod masks it again.
                    passwordEdit.setTransformationMethod(null);
                } else {
                    passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                }

                passwordEdit.setSelection(start);
            }
        });

        // Footer
        this.skipText = root.findViewById(R.id.text_login_skip);
        this.registerText = root.findViewById(R.id.text_login_register);

        // Cancel
        if (!addedToBackStack) {
            // When the screen is not on the back stack, the skip link reads cancel; either way, a
            // tap finishes the activity.
            skipText.setText(R.string.cancel);
        }

        // Bind event listeners
        bindListeners();
        // Watchers are attached after the button was disabled, so it stays off until both fields
        // hold non-blank text.
        addTextWatchers();

        return root;
    }
}
