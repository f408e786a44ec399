/*
 * Builds the profile settings list in a RecyclerView and writes each user change straight into the
 * fragment's persisted settings object. setupAdapter maps each private model class to a layout,
 * picks a binder by model type, attaches the adapter to the fragment's settingsRecyclerView and
 * then fills it through refreshListData. Every row carries a callback bound to one of the
 * data-update methods, so a tap goes from the bound view to the model's onClick and then into
 * settingsData.info. setupAdapter needs the fragment's view to exist, because it looks the
 * recycler view up from it.
 */
package com.belnono.features.profile.fragments.settings

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.misanor.components.ui.CustomFontTextView
import com.belnono.features.saved_search.fragments.SavedSearchFragment
import com.belnono.features.shared.ui.activities.DefaultActivity
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.components.other.extensions.DefaultRecyclerView
import com.belnono.features.shared.ui.components.other.extensions.DefaultSwitch
import com.belnono.features.shared.ui.components.other.fields.FieldToggle
import com.belnono.features.shared.ui.resources.Animations
import com.dralavik.belnono.app.R
import ui.base.BaseBottomSheetFragment
import ui.helpers.MarginEditor
import app.fragments2.ActivityNavigator
import app.notification.NotificationSettings

/**
 * Adapter that renders the body of the profile settings screen as different cell types
 * (headers, toggles, switches and menu entries) inside a single `RecyclerView`.
 *
 * The class also owns the mutation of `ProfileSettingsData` stored in the fragment.
 * Each row reads/writes that object through the callbacks provided when the
 * corresponding item is built in [refreshListData].
 */
class ProfileSettingsAdapter(
    val fragment: BaseBottomSheetFragment
) {
    // region ↓↓↓ VARIABLES ↓↓↓

    private val hasPushWarning = true

    // endregion

    // region ↓↓↓ PUBLIC METHODS ↓↓↓

    fun setupAdapter() {
        // The map chooses the layout each model class inflates, and the when below handles exactly
        // these four types.
        val adapter = GenericAdapter(
            mapOf(
                HeaderModel::class.java to R.layout.view_list_header,
                ToggleModel::class.java to R.layout.settings_cell_toggle,
                SwitchModel::class.java to R.layout.settings_cell_switch,
                MenuModel::class.java to R.layout.settings_cell_navigation
            )
        ) { adapter, holder, item ->
            // Adds spacing between consecutive rows that are not headers
            if (holder.adapterPosition != 0 && adapter.items[holder.adapterPosition - 1] !is HeaderModel && item !is HeaderModel) {
                // Example: a switch row that follows another switch row gets the tiny spacing,
                // while a switch right after a header gets zero, as do a header itself and the row
                // at position 0.
                MarginEditor(holder.itemView).setTopMargin(fragment.getDimensionPixelSize(R.dimen.space_tiny_2))
            } else {
                // The margin is reset explicitly because a recycled view may still carry the
                // spacing from a row it showed earlier.
                MarginEditor(holder.itemView).setTopMargin(0)
            }
            // Each binder finds its views by id in the layout mapped to that model type above.
            when (item) {
                is HeaderModel -> bindHeader(holder, item)
                is ToggleModel -> bindToggle(holder, item)
                is SwitchModel -> bindSwitch(holder, item)
                is MenuModel -> bindMenu(holder, item)
            }
        }

        (fragment.view?.findViewById<DefaultRecyclerView>(R.id.settingsRecyclerView) as DefaultRecyclerView).adapter = adapter

        // Items are set only after the adapter is attached, and they reflect settingsData as it is
        // at this moment.
        refreshListData(adapter)
    }

    // endregion

    // region ↓↓↓ PRIVATE METHODS ↓↓↓

    private fun refreshListData(adapter: GenericAdapter) {
        // The language items and the selected index both come from settingsData and the fragment
        // resources; bindToggle turns a selection back into a code by indexing
        // getSupportedLanguages, so that list's order is what links the two.
        val communicationLanguages = settingsData.getLanguageToggles(fragment.resources)
        val communicationLanguageIndex = settingsData.findLanguageIndex(fragment.resources)
        val conversationMessageNotificationEnabled = settingsData.info.isConversationMessagePushNotificationEnabled

        // The order of this list is the on-screen order: a language row, an email group with two
        // switches, and a notification group with a menu entry and two switches. Only the chat
        // push switch passes hasNotificationWarning, so only that row can show the device warning
        // badge.
        adapter.setItems(
            listOf(
                ToggleModel(
                    title = getString(R.string.profileLanguageText),
                    items = communicationLanguages,
                    index = communicationLanguageIndex,
                    onClick = ::toggleLanguage
                ),
                HeaderModel(title = getString(R.string.email)),
                SwitchModel(
                    title = getString(R.string.profilePromoTitle),
                    description = getString(R.string.profilePromoText),
                    value = settingsData.info.isEmailCommunicationAccepted,
                    onClick = ::switchInfo
                ),
                SwitchModel(
                    title = getString(R.string.profileStatsTitle),
                    description = getString(R.string.profileStatsText),
                    value = settingsData.info.isEmailStatsAccepted,
                    onClick = ::switchPerformence
                ),
                HeaderModel(title = getString(R.string.notification)),
                MenuModel(
                    title = getString(R.string.profileSavedSearchesTitle),
                    description = getString(R.string.profileSavedSearchesText),
                    onClick = ::navigateSavedSearches
                ),
                SwitchModel(
                    title = getString(R.string.profilePushTitle),
                    description = getString(R.string.profilePushText),
                    value = conversationMessageNotificationEnabled,
                    onClick = ::switchChat,
                    hasNotificationWarning = hasPushWarning
                ),
                SwitchModel(
                    title = getString(R.string.profileShopperTitle),
                    description = getString(R.string.profileShopperText),
                    value = settingsData.info.isShopperListingNotificationEnabled,
                    onClick = ::switchHelp
                )
            )
        )
    }

    // endregion

    // region ↓↓↓ DATA UPDATES ↓↓↓

    private fun toggleLanguage(value: String) {
        // Receives the uppercased language code built in bindToggle.
        settingsData.info.communicationLanguage = value
    }

    /**
     * These setters only assign fields of settingsData.info, and no saving happens in this class.
     */
    private fun switchChat(value: Boolean) {
        settingsData.info.isConversationMessagePushNotificationEnabled = value
    }

    private fun switchInfo(value: Boolean) {
        settingsData.info.isEmailCommunicationAccepted = value
    }

    private fun switchPerformence(value: Boolean) {
        settingsData.info.isEmailStatsAccepted = value
    }

    private fun switchHelp(value: Boolean) {
        settingsData.info.isShopperListingNotificationEnabled = value
    }

    /**
     * Opens the saved searches screen in a new activity that hosts SavedSearchFragment with the
     * Profile origin.
     */
    private fun navigateSavedSearches() {
        val intent = DefaultActivity.newIntent(
            fragment.context,
            SavedSearchFragment.newInstance(SavedSearchFragment.Origin.Profile)
        )

        // Starts it with the slide-in-from-right transition.
        ActivityNavigator.startActivity(fragment.activity, intent, Animations.TransitionType.SlideInRight)
    }

    // endregion

    // region ↓↓↓ ROW BINDERS ↓↓↓

    private fun bindHeader(holder: RecyclerView.ViewHolder, item: HeaderModel) {
        holder.itemView.findViewById<CustomFontTextView>(R.id.headerTitle).text = item.title
    }

    /**
     * Shows the warning only when the row requests it and NotificationSettings.isDeviceOffWithFlag
     * returns true for the given checked state. Every other case hides it, so a recycled view does
     * not keep an old badge.
     */
    private fun bindBadge(itemView: View, hasNotificationWarning: Boolean, isChecked: Boolean) {
        if (hasNotificationWarning &&
            NotificationSettings.isDeviceOffWithFlag(fragment.context, isChecked)
        ) {
            // The warning text is fetched again each time the badge is shown.
            itemView.findViewById<CustomFontTextView>(R.id.notificationWarningText).setText(NotificationSettings.getNotificationWarningText(fragment.context))
            itemView.findViewById<RelativeLayout>(R.id.notificationWarningLayout).visibility = View.VISIBLE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.notificationWarningLayout).visibility = View.GONE
        }
    }

    /**
     * Each step below looks up the same FieldToggle by id.
     */
    private fun bindToggle(holder: RecyclerView.ViewHolder, item: ToggleModel) {
        holder.itemView.findViewById<FieldToggle>(R.id.settingsCellToggleList).setTitle(item.title)
        holder.itemView.findViewById<FieldToggle>(R.id.settingsCellToggleList).setList(item.items)
        holder.itemView.findViewById<FieldToggle>(R.id.settingsCellToggleList).setSelected(item.index)
        // On toggle, the control's selectedId is converted to an Int and used as a position in
        // getSupportedLanguages. For example, selectedId 1 picks the second supported language,
        // which is uppercased and passed through item.onClick to toggleLanguage.
        holder.itemView.findViewById<FieldToggle>(R.id.settingsCellToggleList).setOnToggleListener {
            item.onClick.invoke(
                settingsData.getSupportedLanguages(fragment.resources)[holder.itemView.findViewById<FieldToggle>(R.id.settingsCellToggleList).selectedId.toInt()].uppercase()
            )
        }
    }

    /**
     * Fills title and description, restores the checked state from the model, then wires both the
     * switch and the whole row.
     */
    private fun bindSwitch(holder: RecyclerView.ViewHolder, item: SwitchModel) {
        holder.itemView.findViewById<CustomFontTextView>(R.id.settingsCellTitle).text = item.title
        holder.itemView.findViewById<CustomFontTextView>(R.id.settingsCellDescription).text = item.description
        holder.itemView.findViewById<DefaultSwitch>(R.id.settingsCellSwitch).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<DefaultSwitch>(R.id.settingsCellSwitch).isChecked = item.value
        // The row state lives in the model, not the switch; a recycled view keeps its old listener
        // until this runs, so that listener is cleared and isChecked is set before the new listener
        // is attached, and the restore does not fire the previous row's callback.
        holder.itemView.findViewById<DefaultSwitch>(R.id.settingsCellSwitch).setOnCheckedChangeListener { _, isChecked ->
            item.onClick.invoke(isChecked)
            // The badge is recomputed with the new state, so flipping the push switch can show or
            // hide the warning at once.
            bindBadge(holder.itemView, item.hasNotificationWarning, isChecked)
        }
        // A tap anywhere on the row toggles the switch, which fires the checked-change listener
        // above, so row taps and switch taps follow the same path.
        holder.itemView.setOnClickListener {
            holder.itemView.findViewById<DefaultSwitch>(R.id.settingsCellSwitch).toggle()
        }
        // The first badge state follows the model value, not whatever state the recycled switch
        // had.
        bindBadge(holder.itemView, item.hasNotificationWarning, item.value)
    }

    /**
     * Menu rows hold no state, so a row click only calls the model's action.
     */
    private fun bindMenu(holder: RecyclerView.ViewHolder, item: MenuModel) {
        holder.itemView.findViewById<CustomFontTextView>(R.id.settingsCellTitle).text = item.title
        holder.itemView.findViewById<CustomFontTextView>(R.id.settingsCellDescription).text = item.description
        holder.itemView.setOnClickListener { item.onClick.invoke() }
    }

    /**
     * Resolves string resources through the fragment.
     */
    private fun getString(id: Int) = fragment.getString(id)

    // endregion

    // region ↓↓↓ SETTINGS DATA ↓↓↓

    val settingsData: ProfileSettingsData
        get() = this.fragment.getOrPutPersisted("settingsData", ProfileSettingsData.createDefault()) as ProfileSettingsData

    // endregion

    // region ↓↓↓ PRIVATE MODELS ↓↓↓

    private data class HeaderModel(val title: String) : AdapterItem

    /**
     * value is read from settingsData when refreshListData builds the list; onClick writes changes
     * to settingsData, not back into this model.
     */
    private data class SwitchModel(
        val title: String,
        val description: String,
        val value: Boolean,
        val onClick: (value: Boolean) -> Unit,
        val hasNotificationWarning: Boolean = false
    ) : AdapterItem


    /**
     * Row that only runs an action; its title and description use the same cell ids as switch
     * rows.
     */
    private data class MenuModel(
        val title: String,
        val description: String,
        val onClick: () -> Unit
    ) : AdapterItem

    /**
     * index is the selected position in items when the row is built, while onClick receives the
     * language code string, not an index.
     */
    private data class ToggleModel(
        val title: String,
        val items: List<FieldToggle.ToggleItem>,
        val index: Int,
        val onClick: (value: String) -> Unit
    ) : AdapterItem

    // endregion
}
