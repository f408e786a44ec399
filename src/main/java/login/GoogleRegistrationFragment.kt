package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dralavik.belnono.app.R
import shared.notify.ToastManager

/**
 * Shown inside a DefaultDialogFragment when a social login finds no account to sign in to. Once
 * the terms are accepted, the login fragment that opened the dialog registers with the same access
 * token, passing the promotions choice, and the dialog closes.
 */
class GoogleRegistrationFragment : Fragment() {

    private val accessToken: String
        get() = requireArguments().getString(ARG_ACCESS_TOKEN) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_google_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.socialRegistrationButton).setOnClickListener { onRegisterClicked(view) }
    }

    private fun onRegisterClicked(view: View) {
        if (!view.findViewById<CheckBox>(R.id.socialRegistrationTerms).isChecked) {
            ToastManager.getInstance().postError(getString(R.string.register_error_terms_conditions))
            return
        }
        val emailSubscription = view.findViewById<CheckBox>(R.id.socialRegistrationPromotions).isChecked

        // The dialog host is the parent; the login fragment that showed it is the host's parent.
        val host = parentFragment
        (host?.parentFragment as? LoginBaseFragment)?.signIn(accessToken, emailSubscription)
        (host as? DialogFragment)?.dismiss()
    }

    companion object {
        private const val ARG_ACCESS_TOKEN = "ARG_ACCESS_TOKEN"

        fun newInstance(accessToken: String) = GoogleRegistrationFragment().also {
            it.arguments = Bundle().also { bundle -> bundle.putString(ARG_ACCESS_TOKEN, accessToken) }
        }
    }
}
