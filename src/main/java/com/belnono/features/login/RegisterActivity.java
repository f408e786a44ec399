/*
 * Email registration screen that also offers Facebook and Google sign-up through fragments added
 * without a container. onSubmit validates the fields; if they pass, register calls the login
 * service. On success, loginAfterRegister signs the new member in with the same credentials and
 * hands the member back with result 101001, which LoginActivity uses to complete login. One
 * loading dialog, tagged with this class name, spans both network calls and is dismissed by
 * whichever step ends the chain. Google sign-in intents arriving through onNewIntent are kept in
 * pendingIntent for the AuthIntentHost methods.
 */
package com.belnono.features.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.misanor.components.ui.CustomFontTextView;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.login.components.PasswordCheckbox;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import app.config.LoginService;
import ui.progress.LoadingDialog;
import app.fonts.FontHelper;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import keyboard.KeyboardUtils;
import shared.notify.ToastManager;

import login.FacebookLoginFragment;
import login.GoogleLoginFragment;

public class RegisterActivity extends DefaultActivity implements GoogleLoginFragment.AuthIntentHost {
    private Intent pendingIntent;


    /**
     * These fragments are tagged with their class name. On recreation the fragment manager already
     * holds them, so the tag check prevents duplicates, and findFragment looks them up by the same
     * tag.
     */
    private void addFragmentIfAbsent(Fragment fragment) {
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null) {
            getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getName()).commit();
        }
    }

    /**
     * The loading dialog is shown before the request and stays up after success, because
     * loginAfterRegister dismisses it when the login call ends.
     */
    private void register(final String email, final String password, final boolean emailConsent, final boolean terms) {
        LoadingDialog.showByTag(getSupportFragmentManager(), getString(R.string.loading), RegisterActivity.class.getName());

        LoginService.getInstance().register(email, password, emailConsent, terms, new ApiCallback<String>(new ApiErrorHandler(this, getSupportFragmentManager())) {

            @Override
            public void failure(DefaultRequest request, VolleyError e) {
                // finish is called first so that the loading dialog is gone before an alert or
                // toast appears.
                finish();

                // A response body that parses as the server's error JSON has its message shown;
                // otherwise a generic network error toast is used.
                com.belnono.data.objects.Error error = null;
                if (e != null && e.networkResponse != null && e.networkResponse.data != null) {
                    try {
                        error = new Gson().fromJson(new String(e.networkResponse.data), com.belnono.data.objects.Error.class);
                    } catch (JsonParseException ignored) {
                        // Not the server's error JSON; the generic toast is used below.
                    }
                }
                if (error != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage(error.getErrMsg())
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, null);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ToastManager.getInstance().showNetworkError(RegisterActivity.this, e);
                }
            }

            @Override
            public void finish() {
                if (getResultType() != DefaultCallback.ResultType.Success) {
                    LoadingDialog.dismissByTag(getSupportFragmentManager(), RegisterActivity.class.getName());
                }
            }

            @Override
            public void success(String result) {
                super.success(result);

                // The member is built from the typed email and password, so the login that follows
                // uses the same credentials.
                Member member = new Member(email, password);
                loginAfterRegister(member);
            }
        });
    }

    /**
     * Returns null when no fragment has the class-name tag or the tagged fragment is of another
     * type.
     */
    private @Nullable
    <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(fragment)) {
            return fragmentClass.cast(fragment);
        }

        return null;
    }

    /**
     * The width copy is posted so that the Facebook button has been laid out before the Google
     * button takes its width; read before layout, the width would be zero.
     */
    private void alignButtonWidths(final TextButton googleButton, final TextButton facebookButton) {
        facebookButton.getTextView().post(() -> matchButtonWidth(facebookButton, googleButton));
    }

    /**
     * Returns true when any check failed, so the caller registers only on false. Both field errors
     * can be set in one pass. The terms check runs only when email and password passed, so its
     * toast never appears alongside field errors. The password must be 6 to 20 characters: 5
     * fails, 6 and 20 pass, 21 fails.
     */
    private boolean validateInput(FieldText email, FieldText password, String emailText, String passwordText, CheckBox acceptTerms) {
        boolean isInError = false;

        if (TextUtils.isEmpty(emailText) || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            email.setError(getString(R.string.register_error_invalid_email));
            isInError = true;
        }

        if (TextUtils.isEmpty(passwordText) || passwordText.length() < 6 || passwordText.length() > 20) {
            password.setError(getString(R.string.register_error_password_length));
            isInError = true;
        }

        if (!isInError && !acceptTerms.isChecked()) {
            ToastManager.getInstance().postError(getString(R.string.register_error_terms_conditions));
            isInError = true;
        }

        return isInError;
    }

    /**
     * Copies the target's text width onto the source; it is called with Facebook as the target, so
     * the Google button ends up with the Facebook width.
     */
    private static void matchButtonWidth(TextButton target, TextButton source) {
        int width = target.getTextView().getWidth();
        source.getTextView().setWidth(width);
    }

    /**
     * The fragment receives an intent for this activity; if the fragment isn't attached, the click
     * does nothing.
     */
    private void onGoogleClick(View view) {
        GoogleLoginFragment fragment = findFragment(GoogleLoginFragment.class);

        if (fragment != null) {
            fragment.requestAuthorization(createIntent(this));
        }
    }

    private void onFacebookClick(View view) {
        FacebookLoginFragment fragment = findFragment(FacebookLoginFragment.class);

        if (fragment != null) {
            fragment.startFacebookLogin();
        }
    }

    /**
     * Clicking the whole row toggles the checkbox; the clicked view is not used.
     */
    private static void toggleAcceptPromotions(CheckBox checkBox, View view) {
        checkBox.toggle();
    }

    private static void toggleAcceptTerms(CheckBox checkBox, View view) {
        checkBox.toggle();
    }

    /**
     * A null transformation shows the password as plain text, and a new
     * PasswordTransformationMethod masks it again.
     */
    private static void setPasswordVisible(FieldText passwordField, CompoundButton compoundButton, boolean checked) {
        if (checked) {
            passwordField.setTransformationMethod(null); // Visible
        } else {
            passwordField.setTransformationMethod(new PasswordTransformationMethod()); // Invisible
        }
    }

    private void onSubmit(FieldText email, FieldText password, CheckBox acceptPromotions, CheckBox acceptTerms, View view) {
        String emailText = email.getEditText();
        String passwordText = password.getEditText();
        boolean emailPromotions = acceptPromotions.isChecked();
        boolean isAcceptTerms = acceptTerms.isChecked();

        if (!validateInput(email, password, emailText, passwordText, acceptTerms)) {
            // The promotions and terms flags are read before validation and sent as they are.
            register(emailText, passwordText, emailPromotions, isAcceptTerms);
        }
    }

    /**
     * Runs only after registration succeeded; the loading dialog from register is dismissed once
     * this call ends, whatever its result.
     */
    private void loginAfterRegister(final Member newMember) {
        RegisterActivity activity = this;
        LoginService.getInstance().login(newMember, false, new ApiCallback<LoginResponse>(new ApiErrorHandler(this, getSupportFragmentManager())) {
            @Override
            public void finish() {
                super.finish();
                LoadingDialog.dismissByTag(getSupportFragmentManager(), RegisterActivity.class.getName());
            }

            @Override
            public void success(LoginResponse result) {
                super.success(result);

                // Only a response carrying a member closes the screen; otherwise the screen stays
                // open with the dialog dismissed.
                if (result != null && result.getMember() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("REGISTER_PARAM_MEMBER", result.getMember());
                    RegisterActivity.this.setResult(101001, intent);
                    KeyboardUtils.hideKeyboard(activity, getContentView());
                    RegisterActivity.this.finish();
                }
            }

        });

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    public Intent getPendingIntent() {
        return pendingIntent;
    }

    @Override
    public void clearPendingIntent() {
        pendingIntent = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarView()
                .setTitle(getString(R.string.register_title))
                .showToolbar();

        // Both sign-in fragments are added here so that the Google and Facebook clicks can find
        // them by tag.
        addFragmentIfAbsent(new FacebookLoginFragment());
        addFragmentIfAbsent(new GoogleLoginFragment());

        // The default result is cancelled, so leaving without registering reports RESULT_CANCELED;
        // only loginAfterRegister replaces it.
        setResult(RESULT_CANCELED);

        FieldText email = findViewById(R.id.fragment_register_email);
        FieldText password = findViewById(R.id.fragment_register_password);
        PasswordCheckbox showPasswordCheckbox = findViewById(R.id.fragment_register_show_password_check);
        RelativeLayout acceptPromotionsLayout = findViewById(R.id.acceptPromotionsLayout);
        DefaultButton acceptTermsLayout = findViewById(R.id.acceptTermsLayout);
        CheckBox acceptPromotionsCheckBox = findViewById(R.id.acceptPromotionsCheckbox);
        CheckBox acceptTermsCheckBox = findViewById(R.id.acceptTermsCheckbox);
        CustomFontTextView acceptTermsTextView = findViewById(R.id.acceptTermsText);
        DefaultButton registerButton = findViewById(R.id.fragment_register_button);
        TextButton googleButton = findViewById(R.id.fragment_register_google_button);
        TextButton facebookButton = findViewById(R.id.fragment_register_facebook_button);

        FontHelper.applyTo(this, acceptTermsTextView);

        // Makes the Google button match the Facebook button's width once layout has run.
        alignButtonWidths(googleButton, facebookButton);


        googleButton.setOnClickListener(this::onGoogleClick);
        facebookButton.setOnClickListener(this::onFacebookClick);

        acceptPromotionsLayout.setOnClickListener((v) -> toggleAcceptPromotions(acceptPromotionsCheckBox, v));
        acceptTermsLayout.setOnClickListener((v) -> toggleAcceptTerms(acceptTermsCheckBox,v));

        showPasswordCheckbox.addCheckedChangeListener((compoundButton, checked) -> setPasswordVisible(password, compoundButton, checked));
        registerButton.setOnClickListener((v) -> onSubmit(email, password, acceptPromotionsCheckBox, acceptTermsCheckBox, v));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only Google intents are kept; any other intent goes straight to the default handling.
        if (GoogleLoginFragment.isGoogleIntent(intent)) {
            pendingIntent = intent;
        }

        super.onNewIntent(intent);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_register;
    }
}
