package initializers

import android.content.Context
import com.belnono.features.shared.core.application.startApplicationModules
import org.koin.core.context.GlobalContext

/** Starts the Koin modules unless the Application has already started them. */
class ModuleInitializer private constructor() {

    fun initialize(context: Context) {
        if (GlobalContext.getOrNull() == null) {
            startApplicationModules()
        }
    }

    companion object {
        private val instance = ModuleInitializer()

        @JvmStatic
        fun getInstance(): ModuleInitializer = instance
    }
}
