/*
 * Starts Koin through the shared service holder, handing over the declaration and returning what
 * that service's start returns.
 */
package app.koin

import app.context.KoinServiceHolder
import app.functions.Transformer
import org.koin.core.KoinApplication

object KoinBootstrap {
    fun start(appDeclaration: Transformer<in KoinApplication, Unit>) =
            KoinServiceHolder
                    .service()
                    .start(appDeclaration)
}
