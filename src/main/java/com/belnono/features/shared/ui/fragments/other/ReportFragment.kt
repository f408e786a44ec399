/*
 * The sheet is built from arguments set by newInstance: an array of ReportChoice and a flag saying
 * whether a reason is required. Picking a choice narrows the list to that one choice and enlarges
 * the reason field, and tapping it again clears the selection and brings back every choice. Each
 * change is written to persisted state first, and the list, hint and submit button are then
 * derived again from that state. Cancel and submit both dismiss the enclosing dialog fragment
 * rather than this sheet alone.
 */
package com.belnono.features.shared.ui.fragments.other

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ui.base.BaseBottomSheetFragment
import colors.ColorSpec
import com.misanor.components.ui.CustomFontTextView
import com.belnono.data.objects.ConversationInterlocutorReportingPreparationResult
import com.belnono.data.responses.GetReportAdReasonsResponse
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.components.core.button.TextButton
import com.belnono.features.shared.ui.components.core.radio_button.RadioButton
import com.belnono.features.shared.ui.components.other.fields.FieldText
import com.dralavik.belnono.app.R
import app.dialog3.BaseDialogFragment
import textinput.TextChangeEvent

/**
 * Bottom sheet that collects a report type and a reason. The state lives in persistedVariables, and the
 * result goes to the grandparent fragment.
 */
class ReportFragment : BaseBottomSheetFragment() {
	
	// region FRAGMENT LIFECYCLE
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_report, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		this.initAdapter()
		this.setupTitles()
		// Setting the persisted reason here brings back the typed text after the view is
		// recreated.
		this.setupReasonField()
		this.setupButtons()
	}

	// endregion



	// region ADAPTERS
	
	private fun initAdapter() {
		val adapter = GenericAdapter(
			mapOf(ReportChoice::class.java to R.layout.view_selection_single),
			{ choiceAdapter, viewHolder, model ->
				if (model is ReportChoice) this.bindChoiceView(choiceAdapter, viewHolder, model)
			},
		)
		
		this.requireView().findViewById<RecyclerView>(R.id.choicesRecyclerView).setAdapter(adapter)
		adapter.submitList(this.filteredChoices)
	}
	
	// endregion
	
	
	
	// region BIND VIEWHOLDER HELPERS
	
	private fun bindChoiceView(adapter: GenericAdapter, holder: RecyclerView.ViewHolder, model: ReportChoice) {
		holder.itemView.findViewById<CustomFontTextView>(R.id.cellTitle).setTextColor(ColorSpec.fromResource(R.color.gray_black).resolve())
		holder.itemView.findViewById<CustomFontTextView>(R.id.cellTitle).text = model.label
		holder.itemView.findViewById<ImageView>(R.id.cellIcon).setVisibility(View.GONE)
		// The checked state comes from the persisted code, not from the row, so recycled rows show
		// the correct selection.
		holder.itemView.findViewById<RadioButton>(R.id.cellRadioButton).setChecked(model.code == this.persistedSelectedCode)
		holder.itemView.findViewById<RadioButton>(R.id.cellRadioButton).reset()
		// The listener captures this holder and model so that onChoiceClicked can update this
		// row's radio directly.
		holder.itemView.setOnClickListener { this.onChoiceClicked(model, adapter, holder, it) }
	}
	
	// endregion
	
	
	
	// region CALLBACKS
	
	private fun onCancelClicked(view: View) {
		this.dismiss()
	}
	
	private fun onSubmitClicked(view: View) {
		// The values are empty strings when nothing was picked or typed. If there is no
		// grandparent the result is dropped, but the sheet still closes; a grandparent that is not
		// a ResultCallback makes the cast throw.
		this.parentListener?.let { it.onResult(this.persistedSelectedCode, this.persistedReason) }
		this.dismiss()
	}
	
	// endregion
	
	
	
	// region LISTENER HELPERS
	
	private val parentListener: ResultCallback? get() = this.parentFragment?.parentFragment as ResultCallback?
	
	// endregion
	
	
	
	// region SETTINGS HELPERS
	
	private fun setupButtons() {
		this.requireView().findViewById<TextButton>(R.id.cancelButton).setOnClickListener(this::onCancelClicked)
		this.requireView().findViewById<TextButton>(R.id.submitButton).setOnClickListener(this::onSubmitClicked)
	}
	
	private fun setupReasonField() {
		val field: FieldText = this.requireView().findViewById(R.id.reasonField)
		
		field.editTextView.gravity = Gravity.TOP
		field.editTextView.setSingleLine(false)
		field.editTextView.addChangeListener(this::onReasonTextChanged)
		field.editTextView.setOnFocusChangeListener(this::onReasonFocusChanged)
		field.editTextView.setText(this.persistedReason)
	}
	
	private fun setupTitles() {
		this.requireView().findViewById<CustomFontTextView>(R.id.titleText).text = getString(R.string.report_title)
		this.requireView().findViewById<View>(R.id.typeSection).findViewById<CustomFontTextView>(R.id.sectionTitle).text = getString(R.string.report_report_type)
		this.requireView().findViewById<View>(R.id.reasonSection).findViewById<CustomFontTextView>(R.id.sectionTitle).text = getString(R.string.report_report_reason)
	}
	
	// endregion
	
	
	
	// region LOGIC HELPERS
	
	private fun persistReason(reason: String) { this.persistedVariables.putString(RESTORE_KEY_REASON, reason) }
	private fun persistSelectedCode(code: String) { this.persistedVariables.putString(RESTORE_KEY_SELECTED_CODE, code) }
	private fun updateReasonHint() {
		val field = this.requireView().findViewById<FieldText>(R.id.reasonField)
		// The hint is hidden while text exists or the field has focus; when the field is empty and
		// unfocused, it shows the mandatory or optional wording.
		field.setHint(if (this.persistedReason.isNotEmpty() || field.editTextView.isFocused) "" else this.reasonHint)
	}

	private fun updateSubmitButton() {
		val button = this.requireView().findViewById<TextButton>(R.id.submitButton)
		
		// Disabling first, then enabling only when the rule holds, means every call leaves the
		// button in a state that matches the persisted values.
		button.setEnabled(false)

		// A code is always required, and a reason only when mandatory. With code "x" and an empty
		// reason, optional mode enables the button and mandatory mode keeps it disabled.
		if (this.persistedSelectedCode.isNotEmpty() && (this.isReasonMandatory && this.persistedReason.isNotEmpty() || !this.isReasonMandatory))
			button.setEnabled(true)
	}

	/**
	 * Dismisses the parent dialog, not this fragment; a null parent does nothing, and a parent of
	 * another type makes the cast throw.
	 */
	private fun dismiss() = (this.parentFragment as BaseDialogFragment?)?.dismiss()

	// endregion
	
	
	
	// region LISTENERS
	
	private fun onChoiceClicked(model: ReportChoice, adapter: GenericAdapter, holder: RecyclerView.ViewHolder, view: View) {
		// Tapping the already selected choice stores "", which acts as a toggle back to no
		// selection.
		this.persistSelectedCode(if (this.persistedSelectedCode == model.code) "" else model.code)
		// The list is recomputed from the new persisted code, so it shows either the single
		// selected choice or all of them.
		adapter.submitList(this.filteredChoices)
		// The tapped row's radio is set straight away, without waiting for the adapter to rebind
		// it.
		holder.itemView.findViewById<RadioButton>(R.id.cellRadioButton).setChecked(model.code == this.persistedSelectedCode)
		// The reason field grows to 7 lines while a choice is selected and shrinks to 1 when none
		// is.
		this.requireView().findViewById<FieldText>(R.id.reasonField).editTextView.setLines(if (this.persistedSelectedCode.isNotEmpty()) 7 else 1)
		this.updateSubmitButton()
	}
	
	private fun onReasonTextChanged(event: TextChangeEvent) {
		// The value is read from the field itself; the event's contents are not used.
		this.persistReason(this.requireView().findViewById<FieldText>(R.id.reasonField).editTextView.editValue)
		this.updateSubmitButton()
		this.updateReasonHint()
	}
	
	private fun onReasonFocusChanged(_view: View, hasfocus: Boolean) {
		this.updateReasonHint()
	}
	
	// endregion
	
	
	
	// region MODULE HELPERS
	
	private val filteredChoices: List<AdapterItem> get() = (this.requireArguments().getSerializable(ARG_REPORT_CHOICES) as Array<*>)
		.filterIsInstance(AdapterItem::class.java)
		.let { it.filter { choice -> !this.persistedSelectedCode.isNotEmpty() || (choice as ReportChoice).code == this.persistedSelectedCode } }
	private val persistedReason: String get() = this.persistedVariables.getString(RESTORE_KEY_REASON, "")
	private val persistedSelectedCode: String get() = this.persistedVariables.getString(RESTORE_KEY_SELECTED_CODE, "")
	/**
	 * If the argument is missing, the reason counts as mandatory.
	 */
	private val isReasonMandatory: Boolean get() = this.requireArguments().getBoolean(ARG_IS_REASON_MANDATORY, true)
	private val reasonHint: String get() = if (this.isReasonMandatory) this.getString(R.string.specify_mandatory)
		else this.getString(R.string.specify_optional)
	
	// endregion
	
	
	
	// region RESTORATION KEYS
	
	companion object {
		private val ARG_REPORT_CHOICES = "ARG_REPORT_CHOICES"
		private val ARG_IS_REASON_MANDATORY = "ARG_IS_REASON_MANDATORY"
		private val RESTORE_KEY_REASON = "PERSISTED_REASON"
		private val RESTORE_KEY_SELECTED_CODE = "PERSISTED_SELECTED_CODE"

		fun newInstance(
			reportChoices: List<ReportChoice>, isReasonMandatory: Boolean
		) = ReportFragment().also {
			it.arguments = Bundle().also { bundle ->
				bundle.putSerializable(ARG_REPORT_CHOICES, reportChoices.toTypedArray())
				bundle.putBoolean(ARG_IS_REASON_MANDATORY, isReasonMandatory)
			}
		}
		
		// Reports on a listing always require a reason.
		fun fromListingReport(listingReport: GetReportAdReasonsResponse) = this.newInstance(
			reportChoices = listingReport.issueTypes.map { ReportChoice(it.label, it.value) },
			isReasonMandatory = true,
		)
		
		// Reports on a conversation make the reason optional, and each code comes from
		// getObject().
		fun fromConversationReport(conversationReport: ConversationInterlocutorReportingPreparationResult) = this.newInstance(
			reportChoices = conversationReport.reportingCauseLabelledCodes.map { ReportChoice(it.label, it.getObject()) },
			isReasonMandatory = false,
		)
	}
	
	// endregion
	
}
