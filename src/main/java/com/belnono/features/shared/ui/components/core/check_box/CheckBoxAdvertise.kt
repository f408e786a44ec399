/*
 * A check box variant that, once the base layout is set up, rounds both the outer and inner
 * backgrounds to a 20 dp corner radius.
 */
package com.belnono.features.shared.ui.components.core.check_box

import android.content.Context
import android.util.AttributeSet
import com.dralavik.belnono.app.R
import app.util.dpToPxInt
import com.belnono.features.shared.ui.components.core.styling.Material

class CheckBoxAdvertise(
    context: Context,
    attrs: AttributeSet
) : CheckBox(context, attrs) {

    override fun init(attrs: AttributeSet) {
        super.init(attrs)

        // Posting runs this on the view's message queue after init returns, so it happens after
        // the base setup.
        post {

            findViewById<Material>(R.id.outerBackground).apply {
                setCornerRadius(dpToPxInt(20))

                applyBackground()
            }

            findViewById<Material>(R.id.innerBackground).apply {
                setCornerRadius(dpToPxInt(20))

                applyBackground()
            }
        }
    }

}
