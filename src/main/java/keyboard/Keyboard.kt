package keyboard

import android.content.Context
import android.view.View

/** Hides the soft keyboard shown for [view] (see [KeyboardUtils.hideKeyboard]). */
fun Context.hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(this, view)
