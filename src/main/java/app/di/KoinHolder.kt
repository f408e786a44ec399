/*
 * Gives implementers a koin property that fetches the shared Koin from the service holder on every
 * read.
 */
package app.di

import app.context.KoinServiceHolder
import org.koin.core.Koin

interface KoinHolder {
    val koin: Koin
        get() = KoinServiceHolder.service().get()
}
