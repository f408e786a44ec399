/*
 * A search field with a clear button that is shown only while the field holds text. The layout is
 * inflated during init, and the text-change and clear-click listeners are attached in a posted
 * runnable. Typing, clearing, first setup and state restore all lead to the same visibility check,
 * which reads the current value from the inflated views each time.
 */
package com.belnono.features.shared.ui.components.other.custom_views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import base.BaseTabLayout
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText
import com.dralavik.belnono.app.R
import textinput.TextChangeEvent
import views.ViewTextUtils

class SearchEditText(context: Context, attrs: AttributeSet) :
    BaseTabLayout(context, attrs) {

    val editText: EditText get() = findViewById(R.id.searchEditText)

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        super.onRestoreInstanceState(parcelable)
        // The superclass may restore text different from what the field held before, so the
        // button's visibility is worked out again once restoration is done.
        updateClearButtonVisibility()
    }

    override fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.view_search_edit_text, this)
        // Posting defers wiring until after the current message, so until the runnable runs, text
        // changes and clear taps do not update the button.
        post { setupListeners() }
    }

    private fun setupListeners() {
        findViewById<DefaultEditText>(R.id.searchEditText)
            .addChangeListener(this::onTextChanged)
        findViewById<DefaultButton>(R.id.clearButton)
            .setOnClickListener(this::onClearClicked)
        updateClearButtonVisibility()
    }

    private fun onTextChanged(event: TextChangeEvent) {
        updateClearButtonVisibility()
    }

    private fun onClearClicked(view: View) {
        findViewById<DefaultEditText>(R.id.searchEditText).setText("")
    }

    private fun updateClearButtonVisibility() {
        val layout: DefaultButton = findViewById(R.id.clearButton)
        val editValue = findViewById<DefaultEditText>(R.id.searchEditText).editValue
        // Visibility depends only on the length, so "a" shows the button and "" hides it (GONE,
        // not INVISIBLE).
        layout.setVisibility(ViewTextUtils.visibleOrGone(editValue.length > 0))
    }

}
