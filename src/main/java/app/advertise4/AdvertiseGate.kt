/*
 * Decides whether an advertise bottom sheet may be shown: quick info sheets never, process sheets
 * only for the three create process types, and any sheet passing those checks only inside a fixed
 * date window.
 */
package app.advertise4

import app.advertise3.AdvertiseProcessFragment
import time.DateProvider
import app.ui.DateUtils
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment
import com.belnono.features.advertise.advertise_modular_modify.steps.AdvertiseQuickInfoFragment
import java.util.GregorianCalendar
import ui.base.BaseBottomSheetFragment

class AdvertiseGate {
    companion object {
        /**
         * The type checks return early, so the date window is consulted only for sheets that
         * survive them.
         */
        fun isAllowed(fragment: BaseBottomSheetFragment): Boolean {
            if (fragment is AdvertiseQuickInfoFragment) {
                return false
            }
            // Any process type other than CREATE_DEFAULT, CREATE_PRODUCT or CREATE_VEHICLE is
            // refused before the date is checked.
            if (fragment is AdvertiseProcessFragment) {
                if (
                    fragment.advertiseFragment.processType !=
                    AdvertiseBaseProcessFragment.ProcessType.CREATE_DEFAULT &&
                    fragment.advertiseFragment.processType !=
                    AdvertiseBaseProcessFragment.ProcessType.CREATE_PRODUCT &&
                    fragment.advertiseFragment.processType !=
                    AdvertiseBaseProcessFragment.ProcessType.CREATE_VEHICLE
                ) {
                    return false
                }
            }

            // Months are zero-based: 5 June to 31 July 2021
            val start = GregorianCalendar(2021, 5, 5).time
            // Both bounds are midnight at the start of their day in the default time zone.
            val end = GregorianCalendar(2021, 6, 31).time
            val today = DateProvider.today()

            // isBetween includes both ends, so a today equal to either bound counts as inside the
            // window.
            return DateUtils.isBetween(today, start, end)
        }
    }
}
