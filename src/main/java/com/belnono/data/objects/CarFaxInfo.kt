package com.belnono.data.objects

import android.content.Context
import com.dralavik.belnono.app.R
import java.io.Serializable
import com.google.gson.annotations.SerializedName

class CarFaxInfo(
    @SerializedName("report_url") val reportUrl: String = "",
    val history: String? = null
) : Serializable {


    /**
     * Valid when history is REQUEST even without a report URL; any other history needs a non-blank
     * URL. Read from the fields each time, since Gson fills them after construction.
     */
    val isValid get() = history == REQUEST || reportUrl.isNotBlank()


    /**
     * Unknown or null history falls back to the default title.
     */
    fun getTitle(context: Context): String {
        return when (history) {
            VIEW -> context.getString(R.string.carfax_history_view)
            BUY -> context.getString(R.string.carfax_history_buy)
            REQUEST -> context.getString(R.string.carfax_history_request)
            else -> {
                context.getString(R.string.carfax_history_default)
            }
        }
    }

    companion object {
        const val BUY = "BUY"
        const val REQUEST = "REQUEST"
        const val VIEW = "VIEW"
    }

}
