/*
 * Shows the member's communication settings and sends them to the server when the save button is
 * pressed, then closes the hosting activity with a result that depends on where the screen was
 * opened. newInstance stores the Origin in the arguments, and the adapter holds the
 * ProfileSettingsData whose info saveSettings sends. Request progress starts before the update
 * call and stops in the callback's finish. On success the notification state is stored locally,
 * the activity result is set and the activity finishes.
 */
package com.belnono.features.profile.fragments.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.VolleyError
import com.belnono.data.objects.Member
import com.belnono.data.objects.MemberCommunicationPreferencesInfo
import com.belnono.data.request.DefaultRequest
import com.belnono.features.profile.fragments.ProfileFragment
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.dralavik.belnono.app.R
import app.config.CommunicationPreferencesService
import app.notification.NotificationSettings
import errorhandling.ApiCallback
import errorhandling.ApiErrorHandler
import tracking2.AnalyticsTracker
import ui.progress.LoadingDialog
import shared.notify.ToastManager
import ui.base.BaseFragment

class ProfileSettingsFragment : BaseFragment() {

    companion object {
        private val originArgKey: String = "ARG_ORIGIN"

        /**
         * Use this factory rather than the constructor, because origin reads its value only from
         * these arguments.
         */
        fun newInstance(origin: Origin): ProfileSettingsFragment {
            return ProfileSettingsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(originArgKey, origin)
                }
            }
        }
    }

    /**
     * Created on first access in onViewCreated and kept afterwards, so onSaveClicked reads
     * settingsData from the same adapter instance that setupAdapter prepared.
     */
    val profileSettingsAdapter: ProfileSettingsAdapter by lazy { ProfileSettingsAdapter(this) }
    val origin: Origin
        get() = arguments?.getSerializable(originArgKey) as Origin

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_notification_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTitle()
        // This call depends on the view already existing, because setupSaveButton looks the button
        // up with requireView.
        setupSaveButton()
        profileSettingsAdapter.setupAdapter()
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logScreen(Screens.profilePath(Screens.ProfileScreens.Communications))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Private functions ===============================================================================================

    private fun setupTitle() {
        toolbar
            .setTitle(getStringFor(R.string.profileCommunicationTitle))
            .showToolbar()
    }

    private fun setupSaveButton() {
        requireView().findViewById<DefaultButton>(R.id.saveButton)
            .setOnClickListener { this.onSaveClicked(it) }
    }

    // Actions =========================================================================================================

    private fun onSaveClicked(view: View?) {
        saveSettings(profileSettingsAdapter.settingsData.info)
    }

    private fun saveSettings(settings: MemberCommunicationPreferencesInfo) {
        // Starts progress keyed by this fragment's class name; the matching stop is in the
        // callback's finish override.
        logScreenExit()

        CommunicationPreferencesService.getInstance().updateMemberCommunicationPreferences(
            context,
            settings,
            object : ApiCallback<Member>(
                ApiErrorHandler(context, childFragmentManager)
            ) {
                override fun success(member: Member?) {
                    // This runs only while a context is attached, so a detached fragment skips
                    // storing the notification state but still goes on to the base handling.
                    context?.let { NotificationSettings.saveNotificationState(it) }

                    super.success(member)

                    finishWithMember(member)
                }

                override fun failure(request: DefaultRequest<*>?, volleyError: VolleyError) {
                    // Called directly so the progress stops before the network error toast is
                    // shown.
                    finish()

                    ToastManager.getInstance().showNetworkError(context, volleyError)
                }

                override fun finish() {
                    logScreenShown()
                }
            }
        )
    }

    // Screen's logic ==================================================================================================

    private fun finishWithMember(member: Member?) {
        // Guards against a callback that arrives after the fragment has left its activity; in that
        // case no result is set and no toast is posted.
        if (activity == null) {
            return
        }

        // Return the updated member when the screen was opened from the profile
        if (origin == Origin.Profile) {
            activity?.setResult(Activity.RESULT_OK, ProfileFragment.createResultIntent(member))
        }
        // Report the save with a dedicated result code when opened from the notification center
        else if (origin == Origin.NotificationCenter) {
            activity?.setResult(14001)
        }

        // Any other origin sets no result, but the toast and the finish still happen.
        ToastManager.getInstance().postSuccess(getString(R.string.profile_edit_profile_modified_successfully))

        activity?.finish()
    }

    private fun logScreenShown() {
        LoadingDialog.dismissByTag(childFragmentManager, ProfileSettingsFragment::class.java.name)
    }

    private fun logScreenExit() {
        LoadingDialog.showByTag(childFragmentManager, getString(R.string.loading), ProfileSettingsFragment::class.java.name)
    }

    // Definitions =====================================================================================================

    enum class Origin {
        NotificationCenter, Profile
    }
}
