/*
 * Holds the single started Koin: start builds an application, registers it and then runs the
 * declaration on it, while get hands out the registered Koin or fails if nothing is registered
 * yet.
 */
package app.koin

import app.functions.Transformer
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object KoinRegistry : KoinService {
    private var koin: Koin? = null
    private var application: KoinApplication? = null

    /**
     * A second registration throws KoinAppAlreadyStartedException, so start succeeds only once for
     * the life of this object.
     */
    private fun register(application: KoinApplication) {
        if (koin == null) {
            this.application = application
            koin = application.b()
            return
        }

        throw KoinAppAlreadyStartedException("A Koin Application has already been started")
    }

    override fun start(appDeclaration: Transformer<in KoinApplication, Unit>): KoinApplication {
        // The lock stops two concurrent starts from both seeing koin as null; registration comes
        // before the declaration, so get already works while the declaration runs.
        synchronized(this) {
            val koinApplication = KoinApplication.c.a()
            register(koinApplication)
            appDeclaration.transform(koinApplication)
            return koinApplication
        }
    }

    override fun get(): Koin {
        return koin
                ?: throw IllegalStateException("KoinApplication has not been started")
    }
}
