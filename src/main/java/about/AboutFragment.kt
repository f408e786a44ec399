package about

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import time.DateProvider
import app.util.AppConfig
import app.util2.AppVersionUtils
import app.util2.CustomTabsHelper
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.dralavik.belnono.app.R
import tracking2.AnalyticsTracker
import ui.base.BaseFragment

class AboutFragment : BaseFragment() {

    companion object {

        fun newInstance(): Fragment {
            return AboutFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Logging here rather than in onViewCreated counts each return to the screen, including
        // one from the back stack.
        AnalyticsTracker.logScreen(Screens.aboutPath())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setTitle(getString(R.string.about_toolbar_title)).showToolbar()

        // Each helper finds its own views in the inflated layout, so they run only after
        // onCreateView has returned a view.
        showVersion(view)
        bindLogoClick(view)
        showCopyrightInfo(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Show copyright info
     *
     * @param view The view layout
     */
    private fun showCopyrightInfo(view: View) {
        val currentYear = DateProvider.getYear(DateProvider.now())

        val aboutText = getString(R.string.about_text, currentYear)
        val textView: TextView = view.findViewById(R.id.textCopyrightInfo)
        textView.text = aboutText
    }

    private fun bindLogoClick(view: View) {
        view.findViewById<ImageView>(R.id.aboutImgLogo).setOnClickListener {
            onLogoClick(this, it)
        }
    }

    private fun onLogoClick(fragment: AboutFragment, view: View) {
        // When webviewUrl is null, tapping the logo does nothing.
        val webUrl = AppConfig.webviewUrl

        if (webUrl != null) {
            CustomTabsHelper.openCustomTab(fragment.context, webUrl)
        }
    }

    /**
     * Show version
     *
     * @param view The layout
     */
    private fun showVersion(view: View) {
        val textView: TextView = view.findViewById(R.id.textVersion)
        // Without a version name the label is hidden.
        val versionName = AppVersionUtils.getVersionNameWithCode()
        if (TextUtils.isEmpty(versionName)) {
            textView.visibility = View.GONE
        } else {
            textView.text = "Version: " + versionName
        }
    }
}
