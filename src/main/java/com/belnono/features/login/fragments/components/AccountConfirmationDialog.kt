/*
 * Fragment shown when a login is blocked by an unconfirmed account: it reads a LoginErrorResponse
 * from its arguments to fill the title, message and button, and a tap asks the communication
 * preferences service to send a validation email for the response's user token. The companion
 * builds instances, turns an HTTP 412 error body into a LoginErrorResponse, and handles an
 * incoming verification bundle by calling verifyMemberValidation with AccountVerificationCallback.
 * That callback shows this fragment wrapped in a DefaultDialogFragment when the failure carries
 * the expired-token code, and a toast otherwise. Instances must come from newInstance, because the
 * arguments are cast on every read.
 */
package com.belnono.features.login.fragments.components

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.volley.VolleyError
import com.misanor.components.ui.CustomFontTextView
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.objects.LoginErrorResponse
import com.belnono.data.responses.MessageResponse
import com.belnono.features.shared.ui.components.core.button.TextButton
import filters3.Refreshable
import com.belnono.java.data_structures.Json
import com.dralavik.belnono.app.R
import app.dialog3.DefaultDialogFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.config.CommunicationPreferencesService
import shared.notify.ToastManager
import app.util.DeviceUtils
import java.net.HttpURLConnection

class AccountConfirmationDialog() : Fragment(), KoinComponent {

    /**
     * Used by onConfirmClicked; showVerificationInfo reaches the service through getInstance
     * instead.
     */
    val accountService: CommunicationPreferencesService by inject()

    // Tells the parent fragment, if it listens for it, that the confirmation request has finished
    private fun notifyParentListener() {

        // A parent that does not implement Refreshable is simply not told.
        if (parentFragment is Refreshable) {
            (parentFragment as Refreshable)
                .refresh()
        }
    }

    /**
     * A nested, not inner, class, so it has no reference to a fragment and gets the fragment
     * manager and context it needs through its constructor.
     */
    class AccountVerificationCallback(
        private val fragmentManager: FragmentManager,
        private val context: Context
    ) : DefaultCallback<MessageResponse>() {
        override fun finish() {
            super.finish()

            // resultType, error and response are read after super.finish(); the branches are tried
            // in order: failure, missing connection, then a success message.
            if (this.resultType == ResultType.ConnectionFailure) {

                // parseLoginError gives null for any status other than 412, so those failures fall
                // through to the generic network toast.
                val responseError = parseLoginError(error)
                if (responseError != null && LoginErrorResponse.codeTokenExpired == responseError.code) {
                    // This newInstance is the companion's factory, so the confirmation fragment is
                    // rebuilt from the parsed error and shown inside a dialog tagged with this
                    // class's name.
                    val dialogFragment = DefaultDialogFragment.newInstance(
                        newInstance(
                            responseError
                        )
                    );
                    dialogFragment.show(fragmentManager, AccountConfirmationDialog::class.java.name)
                }

                else {
                    ToastManager.getInstance()
                        .showNetworkError(
                            context,
                            error
                        )
                }

            } else if (this.resultType == ResultType.ConnectionMissing) {

                ToastManager.getInstance()
                    .showConnectionMissing(
                        context
                    )
            } else if (response?.message != null) {

                // A success without a message shows nothing.
                ToastManager.getInstance()
                    .postSuccess(
                        response!!.message
                    )
            }
        }
    }

    private fun onConfirmClicked(view: View) {

        // A missing user token is sent as an empty string rather than skipping the request.
        accountService.sendMemberValidationEmail(
            loginErrorResponse
                .userToken
                ?: "",
            object : DefaultCallback<MessageResponse>() {
                override fun finish() {

                    super.finish()

                    if (this.resultType == ResultType.ConnectionFailure) {

                        ToastManager.getInstance()
                            .showNetworkError(
                                context,
                                error
                            )

                    } else if (this.resultType == ResultType.ConnectionMissing) {

                        ToastManager.getInstance()
                            .showConnectionMissing(
                                context
                            )

                    } else if (response?.message != null) {
                        // Success here posts an info toast, whereas AccountVerificationCallback
                        // posts a success toast.
                        ToastManager.getInstance()
                            .postInfo(response?.message)
                    }

                    // Runs after every outcome, failures included, so the parent refreshes however
                    // the request ended.
                    notifyParentListener()
                }

            }
        )
    }

    /**
     * Re-reads the arguments on each access; the cast to a non-null type throws if the arguments
     * or the key are missing.
     */
    val loginErrorResponse: LoginErrorResponse
        get() = arguments
            ?.getSerializable(argKey) as LoginErrorResponse


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            R.layout.dialog_account_confirmation,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the title
        requireView()
            .findViewById<CustomFontTextView>(
                R.id.accountConfirmationTitle
            )
            .text = loginErrorResponse
            .title


        // Bind the message
        requireView()
            .findViewById<CustomFontTextView>(
                R.id.accountConfirmationMessage
            )
            .text = loginErrorResponse
            .message


        // Bind the button label and adjust its vertical padding
        requireView()
            .findViewById<TextButton>(
                R.id.accountConfirmationButton
            )
            .textView.text = loginErrorResponse
            .confirmationCtaLabel

        // Keeps the existing start padding and uses it for the end side as well, while top and
        // bottom become the 12dp value; for example, a start padding of 40px with a 12dp value of
        // 24px gives setPadding(40, 24, 40, 24).
        val startPadding = requireView()
            .findViewById<TextButton>(
                R.id.accountConfirmationButton
            ).textView.paddingStart
        val basePadding = DeviceUtils.dpToPxInt(12f)

        requireView()
            .findViewById<TextButton>(
                R.id.accountConfirmationButton
            ).textView.setPadding(startPadding, basePadding, startPadding, basePadding)


        // Create the listener
        requireView()
            .findViewById<TextButton>(
                R.id.accountConfirmationButton
            )
            .setOnClickListener(
                this::onConfirmClicked
            )
    }

    companion object {


        /**
         * Shared by newInstance, which writes the response, and the loginErrorResponse getter,
         * which reads it.
         */
        val argKey =
            "ARG_LOGIN_ERROR_RESPONSE"

        fun newInstance(loginErrorResponse: LoginErrorResponse): AccountConfirmationDialog {

            val args = Bundle()
            args.putSerializable(
                argKey,
                loginErrorResponse
            )

            val fragment = AccountConfirmationDialog()
            fragment.setArguments(args)

            return fragment
        }

        fun parseLoginError(error: VolleyError?): LoginErrorResponse? {

            // Only a 412 response is parsed; its body bytes are decoded as UTF-8 JSON, and a null
            // error or any other status yields null.
            if (error?.networkResponse?.statusCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                return Json.FACTORY.defaultJsonLazy.fromJson(
                    String(
                        error.networkResponse.data,
                        Charsets.UTF_8
                    ),
                    LoginErrorResponse::class.java
                )
            }

            return null
        }

        fun showVerificationInfo(
            context: Context,
            fragmentManager: FragmentManager,
            bundle: Bundle?,
        ) {
            // Does nothing when the bundle is null or lacks the verification key, which is a
            // separate literal from argKey.
            if (bundle != null
                && bundle.containsKey(
                    "ARG_ACCOUNT_VERIFICATION_INFO"
                )
            ) {

                // The cast throws if the value under the key is not an AccountVerificationInfo.
                val verificationInfo = bundle.getSerializable(
                    "ARG_ACCOUNT_VERIFICATION_INFO"
                ) as AccountVerificationInfo

                CommunicationPreferencesService.getInstance().verifyMemberValidation(
                    verificationInfo.userToken,
                    verificationInfo.token,
                    AccountVerificationCallback(
                        fragmentManager,
                        context
                    )
                )
            }
        }
    }
}
