package com.belnono.java.data_structures

import com.google.gson.GsonBuilder
import ef.GsonCustomization
import callback.JsonContext

/**
 * Provides access to Gson instances for JSON serialization/deserialization.
 */
class Json {

    companion object {
        /**
         * Each instance is built lazily on first access and reused after that; both use the same
         * customization and date pattern.
         */
        private val defaultJsonLazy = lazy {
            JsonContext(
                GsonBuilder()
                    .c(GsonCustomization())
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            )
        }

        /**
         * Same configuration as the default instance, with pretty printing.
         */
        private val prettyJsonLazy = lazy {
            JsonContext(
                GsonBuilder()
                    .c(GsonCustomization())
                    .setPrettyPrinting()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            )
        }

        /**
         * Provides a serializable/deserializable base instance.
         */
        @JvmStatic
        val default: JsonContext get() = defaultJsonLazy.value

        /**
         * Provides a serializable/deserializable base instance that is pretty printed.
         */
        @JvmStatic
        val pretty: JsonContext get() = prettyJsonLazy.value

    }

}
