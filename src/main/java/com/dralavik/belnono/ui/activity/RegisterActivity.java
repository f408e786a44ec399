/*
 * Collects an email, a password, their confirmations and two switches (promotions and terms
 * acceptance), validates them locally, then calls AccountService.register. The activity result
 * starts as RESULT_CANCELED and becomes RESULT_OK with a Member extra only when registration
 * succeeds, so leaving the screen any other way reports a cancel. A progress dialog tagged
 * RegisterActivityProgressDialog is shown before the request and dismissed by the callback's
 * finish. The terms text carries links built by applyLegalLinks, and tapping it outside a link
 * also toggles the terms switch.
 */
package com.dralavik.belnono.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.a.f;
import com.dralavik.android.dialog.progress.ProgressDialogHelper;
import com.dralavik.android.text.ClickableMovementMethod;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callback.RequestCallback;
import com.dralavik.belnono.core.callback.LoadingDialogHandler;
import com.dralavik.belnono.core.service.AccountService;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.ui.component.span.TermsLinkSpan;
import com.dralavik.belnono.util.links.LegalLinksProvider;

public class RegisterActivity extends BaseActivity {

    /**
     * Kept as a field rather than a local so that the text click listener set in applyLegalLinks
     * can still reach it after onCreate returns.
     */
    private RelativeLayout acceptTermsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_register);

        // Set before anything else so that Up, back or a failed request all leave the caller with
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        final EditText emailEditText = (EditText) findViewById(R.id.RegisterInformationEmailEditText);
        final EditText emailConfirmationEditText = (EditText) findViewById(R.id.RegisterInformationEmailConfirmationEditText);
        final EditText passwordEditText = (EditText) findViewById(R.id.RegisterInformationPasswordEditText);
        final EditText passwordConfirmationEditText = (EditText) findViewById(R.id.RegisterInformationPasswordConfirmationEditText);

        final RelativeLayout promoLayout = (RelativeLayout) findViewById(R.id.RegisterTermsConditionsPromoRelativeLayout);
        acceptTermsLayout = (RelativeLayout) findViewById(R.id.RegisterTermsConditionsAcceptTermsConditionsRelativeLayout);

        final SwitchCompat promoSwitch = (SwitchCompat) findViewById(R.id.RegisterTermsConditionsPromoSwitch);
        final SwitchCompat acceptTermsSwitch = (SwitchCompat) findViewById(R.id.RegisterTermsConditionsAcceptTermsConditionsSwitch);
        TextView acceptTermsTextView = (TextView) findViewById(R.id.RegisterTermsConditionsAcceptTermsConditionsTextView);

        Button createButton = (Button) findViewById(R.id.RegisterCreateButton);

        // These text watchers are necessary to reset the error that can be set from a previous
        // `create` click event
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error on any edit, even one that leaves the text invalid. The error
                // is only recomputed on the next create click.
                emailEditText.setError(null);
            }
        });

        emailConfirmationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emailConfirmationEditText.setError(null);
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordEditText.setError(null);
            }
        });

        passwordConfirmationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordConfirmationEditText.setError(null);
            }
        });

        // Tapping anywhere on the row toggles the switch through performClick, so the switch's own
        // click handling runs as if the switch itself were tapped.
        promoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoSwitch.performClick();
            }
        });

        acceptTermsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptTermsSwitch.performClick();
            }
        });

        // Must run after acceptTermsLayout is assigned, because the text click listener calls it.
        applyLegalLinks(acceptTermsTextView);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read at click time, not while typing. The email and password are
                // final so the success callback can put them in the result.
                final String email = emailEditText.getText().toString();
                String emailConfirmation = emailConfirmationEditText.getText().toString();
                final String password = passwordEditText.getText().toString();
                String passwordConfirmation = passwordConfirmationEditText.getText().toString();
                boolean hasError = false;

                // Validate first part of the register form
                // First validate email
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailEditText.setError(getString(R.string.register_error_invalid_email));
                    hasError = true;
                } else if (!email.equalsIgnoreCase(emailConfirmation)) {
                    emailConfirmationEditText.setError(getString(R.string.register_error_emails_mismatch));
                    hasError = true;
                }

                // Then validate the password
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                    // Length is bounded from 6 to 20 inclusive: 'abc12' (5 characters) fails,
                    // 'abcdef' passes, and a 21-character password fails. The email and password
                    // checks are independent, so both fields can show errors at once.
                    passwordEditText.setError(getString(R.string.register_error_password_length));
                    hasError = true;
                } else if (!password.equals(passwordConfirmation)) {
                    // The password confirmation must match exactly, case included, unlike the
                    // email confirmation.
                    passwordConfirmationEditText.setError(getString(R.string.register_error_password_mismatch));
                    hasError = true;
                }

                // If there's some errors, we fail now and give the user a chance to correct them
                if (!hasError && !acceptTermsSwitch.isChecked()) {
                    // The terms switch is checked only once every field is valid, so this toast
                    // never appears alongside field errors.
                    hasError = true;
                    Toast.makeText(RegisterActivity.this, R.string.register_error_terms_conditions, Toast.LENGTH_LONG).show();
                }

                if (!hasError) {
                    // Shown before the request. The tag must match the one used in the callback's
                    // finish, or the dismiss will not find this dialog.
                    ProgressDialogHelper.show(RegisterActivity.this.getSupportFragmentManager(), getString(R.string.loading), "RegisterActivityProgressDialog");

                    // The promotion switch is sent as it stands. acceptTermsSwitch.isChecked() is
                    // always true here, because the check above blocks the request otherwise.
                    AccountService.getInstance().register(RegisterActivity.this, email, password, promoSwitch.isChecked(), acceptTermsSwitch.isChecked(), new RequestCallback<String>(new LoadingDialogHandler(RegisterActivity.this, RegisterActivity.this.getSupportFragmentManager())) {
                        @Override
                        public void success(String result) {
                            super.success(result);
                            // The email and password go back to the caller inside a Member under
                            // the key "member", together with RESULT_OK.
                            Intent data = new Intent();
                            data.putExtra("member", new Member(email, password));
                            RegisterActivity.this.setResult(Activity.RESULT_OK, data);
                            // Qualified with RegisterActivity.this because, inside this callback,
                            // a bare finish() means the callback's own finish, which only
                            // dismisses the dialog.
                            RegisterActivity.this.finish();
                        }

                        @Override
                        public void failure(DefaultRequest request, VolleyError error) {
                            // This is the callback's finish, not the activity's. It dismisses the
                            // progress dialog and leaves the screen open so the user can retry.
                            finish();

                            // Without a response body there is no server message to show, for
                            // example when no network response arrived, so a generic toast is used
                            // instead.
                            if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
                                Toast.makeText(RegisterActivity.this, R.string.api_generic_error_message, Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The body bytes are decoded with the platform default charset and
                            // turned into the app's Error type, whose message the dialog then
                            // shows.
                            com.dralavik.belnono.core.objects.Error belnonoError = null;
                            try {
                                belnonoError = new f().a(new String(error.networkResponse.data), com.dralavik.belnono.core.objects.Error.class);
                            } catch (RuntimeException e) {
                                // An unreadable body is handled like a missing one below.
                            }

                            if (belnonoError == null) {
                                Toast.makeText(RegisterActivity.this, R.string.api_generic_error_message, Toast.LENGTH_LONG).show();
                                return;
                            }

                            android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(RegisterActivity.this);

                            builder.b(belnonoError.getErrMsg())
                                    .a(false)
                                    .a(R.string.ok, null);

                            builder.b().show();
                        }

                        @Override
                        public void finish() {
                            ProgressDialogHelper.dismiss(RegisterActivity.this.getSupportFragmentManager(), "RegisterActivityProgressDialog");
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        android.support.v7.app.a_2 actionBar = b();

        if (actionBar != null) {
            actionBar.c(true);
            actionBar.b(R.string.register_title);
        }

        // Returns true so the menu is displayed, even though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled;

        switch (item.getItemId()) {
            case android.R.id.home:{
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Up hides the keyboard, then closes the screen directly instead of going through
                // onBackPressed, which leaves the RESULT_CANCELED set in onCreate.
                imm.hideSoftInputFromWindow((getCurrentFocus() == null)? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                eventHandled = true;
                break;
            }
            default:{
                eventHandled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return eventHandled;
    }

    @Override
    protected void onDestroy() {
        ClickableMovementMethod.getInstance().setOnTextClickListener(null);
        super.onDestroy();
    }

    /**
     * Builds the terms sentence as a spannable from a resource string and passes it to the two
     * link helpers. It then sets it on the view with a movement method so the links respond to
     * taps.
     */
    private void applyLegalLinks(TextView termsTextView) {
        // Create a SpannableStringBuilder with a "base" string in it
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.register_terms_conditions_switch_terms));

        // Configure links
        linkTermsOfUse(builder);
        linkPrivacyPolicy(builder);

        termsTextView.setText(builder);
        ClickableMovementMethod movementMethod = ClickableMovementMethod.getInstance();
        movementMethod.setOnTextClickListener(new ClickableMovementMethod.OnTextClickListener() {
            @Override
            public void onTextClick() {
                // A tap on plain text in the sentence clicks the row, which in turn toggles the
                // terms switch, so the text behaves like the rest of the row.
                acceptTermsLayout.performClick();
            }
        });
        termsTextView.setMovementMethod(movementMethod);
    }

    private void linkTermsOfUse(SpannableStringBuilder builder) {
        String url = LegalLinksProvider.getInstance().getTermsOfUseUrl(RegisterActivity.this);
        String termsOfUse = getString(R.string.terms_of_use).toLowerCase();

        // The instance is not stored. The constructor receives the builder, the lowercased label
        // and the url, so any effect happens during construction. toLowerCase uses the device's
        // default locale.
        new TermsLinkSpan(RegisterActivity.this, builder, termsOfUse, url);
    }

    private void linkPrivacyPolicy(SpannableStringBuilder builder) {
        String url = LegalLinksProvider.getInstance().getPrivacyPolicyUrl(RegisterActivity.this);
        String privacyPolicy = getString(R.string.privacy_policy).toLowerCase();

        // Same pattern as linkTermsOfUse, using the privacy policy label and url.
        new TermsLinkSpan(RegisterActivity.this, builder, privacyPolicy, url);
    }
}
