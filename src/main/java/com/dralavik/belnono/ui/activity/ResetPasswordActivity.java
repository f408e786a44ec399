/*
 * Sends a password reset request for the entered email. The send button checks the field, shows a
 * LoadingDialogFragment tagged ResetPassword and calls AccountService.resetPassword. The
 * callback's finish dismisses that dialog. A failure shows either the server's message or a
 * generic one, and a success shows a dialog whose OK button closes the activity; Up hides the
 * keyboard and then acts like back.
 */
package com.dralavik.belnono.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.a.f;
import com.dralavik.android.dialog.LoadingDialogFragment;
import com.dralavik.android.util.DensityUtils;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callback.ApiCallback;
import com.dralavik.belnono.core.service.AccountService;
import com.dralavik.belnono.core.request.DefaultRequest;

public class ResetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        final EditText emailEditText = (EditText) findViewById(R.id.edit_reset_password_email);
        final Button button = (Button) findViewById(R.id.button_reset_password_send);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field must be non-empty and pass DensityUtils.isValidEmail; otherwise only a
                // toast appears and no request is sent.
                if (emailEditText.getText().length() > 0 && DensityUtils.isValidEmail(emailEditText.getText())) {
                    // Kept final so the callback's finish can dismiss this exact instance.
                    final LoadingDialogFragment progress = LoadingDialogFragment.newInstance(ResetPasswordActivity.this.getResources().getString(R.string.loading));
                    progress.show(ResetPasswordActivity.this.getSupportFragmentManager(), "ResetPassword");
                    AccountService.getInstance().resetPassword(ResetPasswordActivity.this, emailEditText.getText().toString(), new ApiCallback<String>() {
                        @Override
                        public void success(String result) {
                            super.success(result);
                            // Shows the reset_password_error_email_not_valid message, and the
                            // activity closes only when the user taps OK.
                            showInvalidEmailDialog();
                        }

                        @Override
                        public void failure(DefaultRequest request, VolleyError error) {
                            // A bare finish() resolves to the callback's own finish below, so this
                            // dismisses the progress dialog and leaves the activity open.
                            finish();
                            // Only a 412 response with a body is read for a server message. Any
                            // other status, or no response at all, gets the generic message; a
                            // 500, for example, shows the generic toast.
                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 412 && error.networkResponse.data != null) {
                                // The bytes are decoded with the platform default charset before
                                // being turned into an Error.
                                String data = new String(error.networkResponse.data);
                                com.dralavik.belnono.core.objects.Error belnonoError = new f().a(data, com.dralavik.belnono.core.objects.Error.class);
                                // The server's message uses a short toast, while the generic
                                // message below uses a long one.
                                Toast.makeText(ResetPasswordActivity.this, belnonoError.getErrMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResetPasswordActivity.this, R.string.api_generic_error_message, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void finish() {
                            progress.dismiss();
                        }
                    });
                } else {
                    // Covers both an empty field and an address that DensityUtils.isValidEmail
                    // rejects.
                    Toast.makeText(ResetPasswordActivity.this, R.string.reset_password_error_no_email, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        android.support.v7.app.a_2 actionBar = b();

        if (actionBar != null) {
            actionBar.c(true);
            actionBar.a("");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled;

        switch (item.getItemId()) {
            case android.R.id.home:{
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow((getCurrentFocus() == null)? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // After hiding the keyboard, Up goes through onBackPressed, so the usual back
                // handling applies.
                onBackPressed();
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

    private void showInvalidEmailDialog() {
        new AlertDialog.Builder(this)
            .setMessage(getString(R.string.reset_password_error_email_not_valid))
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This finish is the activity's, because the dialog listener has no finish of
                    // its own.
                    finish();
                }
            }).show();
    }
}
