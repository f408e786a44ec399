/*
 * Password reset screen. The email the user enters is checked locally and, if valid, sent to the
 * login service's reset call while a progress dialog is shown. A successful call shows a dialog
 * whose OK button closes the screen. A failed call shows a toast with the server's message when
 * the response is 412 with a body, or a generic connection message otherwise.
 */
package com.belnono.features.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.config.LoginService;
import app.dialog.ProgressDialogFragment;
import app.util3.AppUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import java.net.HttpURLConnection;

import keyboard.KeyboardUtils;
import shared.notify.ToastManager;

public class ResetPasswordActivity extends DefaultActivity {
    private void reset(String username)
    {
        // The progress dialog is shown under the tag ResetPassword and dismissed in the callback's
        // finish.
        final ProgressDialogFragment progressDialogFragment =
                ProgressDialogFragment.newInstance(getResources().getString(R.string.loading));
        progressDialogFragment.show(getSupportFragmentManager(), "ResetPassword");

        LoginService.getInstance().sendPasswordReset(username, new DefaultCallback<String>() {
            @Override
            public void success(String result)
            {
                super.success(result);
                showEmailNotValidDialog();
            }

            @Override
            public void failure(DefaultRequest request, VolleyError e)
            {
                // finish is called first so that the progress dialog is gone before the toast
                // appears.
                finish();
                // Only a 412 response with a body is parsed as the server's error JSON; any other
                // failure, including one with no response, gets the generic message.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_PRECON_FAILED && e.networkResponse.data != null)
                {
                    String jsonString = new String(e.networkResponse.data);
                    com.belnono.data.objects.Error error = new Gson().fromJson(jsonString, com.belnono.data.objects.Error.class);
                    ToastManager.getInstance().postError(error.getErrMsg());
                }
                else {
                    ToastManager.getInstance().postError(ResetPasswordActivity.this.getString(R.string.error_toast_connection_generic));
                }

            }

            @Override
            public void finish()
            {
                progressDialogFragment.dismiss();
            }
        });
    }

    /**
     * Returns true when the email is empty or fails AppUtils.isValidEmail, and sets the field
     * error in that case; the caller sends the request only on false.
     */
    private boolean validateEmail(FieldText username)
    {
        boolean isInError = false;

        if (username.getEditText().length() <= 0 || !AppUtils.isValidEmail(username.getEditText())) {
            username.setError(getString(R.string.register_error_invalid_email));
            isInError = true;
        }

        return isInError;
    }

    private void onSendClicked(FieldText username, View view) {
        String usernameText = username.getEditText();

        if (!validateEmail(username))
        {
            reset(usernameText);
        }
    }

    /**
     * Closes the screen once the user acknowledges the dialog shown after a successful reset call.
     */
    private void onErrorDialogOk(DialogInterface dialogInterface, int which)
    {
        finish();
    }

    private void showEmailNotValidDialog()
    {
        new AlertDialog.Builder(this).setMessage(getString(R.string.reset_password_error_email_not_valid)).setPositiveButton(R.string.ok, (dialog, which) -> onErrorDialogOk(dialog, which)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getToolbarView()
                .setTitle(getString(R.string.reset_password_title))
                .showToolbar();

        FieldText username = findViewById(R.id.edit_reset_password_email);
        DefaultButton sendButton = findViewById(R.id.button_reset_password_send);

        sendButton.setOnClickListener((v) -> onSendClicked(username, v));

        KeyboardUtils.dismissKeyboardOnTouch(this, ((FieldText) username).getEditTextView());
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_reset_password;
    }
}
