/*
 * Wraps a member's communication preferences for the profile settings screen and derives language
 * options from string resources. findLanguageIndex reads the member again through Member.getMember
 * instead of using info, so it reflects the member stored at call time.
 */
package com.belnono.features.profile.fragments.settings

import android.content.res.Resources
import com.belnono.data.objects.Member
import com.belnono.data.objects.MemberCommunicationPreferencesInfo
import com.belnono.features.shared.ui.components.other.fields.FieldToggle
import com.dralavik.belnono.app.R
import java.io.Serializable
import java.util.Locale

/** Holds the member's communication preferences edited on the profile settings screen. */
data class ProfileSettingsData(
    val info: MemberCommunicationPreferencesInfo
) : Serializable {

    companion object {
        private fun loadMember() = Member.getMember()
        /** Loads the current member and instantiates a preferences info from it. */
        fun createDefault(): ProfileSettingsData {
            val member = loadMember()
            val info = MemberCommunicationPreferencesInfo.instantiate(member)
            return ProfileSettingsData(info)
        }
    }

    // Derived values — these are UI configuration helpers, not mutable state.

    /** Returns the member's communication language index in the list of supported languages, defaulting to 0. */
    fun findLanguageIndex(resources: Resources): Int {
        val communicationLanguage = loadMember().communicationLanguage
        // Each supported code is uppercased before the comparison. With ["fr", "en"] and a member
        // language of "EN" the result is 1, while an unlisted "ES" gives -1, which is raised to 0.
        return getSupportedLanguages(resources).indexOfFirst { it.uppercase(Locale.getDefault()) == communicationLanguage }.coerceAtLeast(0)
    }

    fun getSupportedLanguages(resources: Resources): List<String> =
        resources.getStringArray(R.array.supported_languages).toList()

    fun getLanguageToggles(resources: Resources): List<FieldToggle.ToggleItem> =
        resources.getStringArray(R.array.supported_languages_labels)
            .toList()
            .mapIndexed { index, label -> FieldToggle.ToggleItem(index.toString(), label) }
}
