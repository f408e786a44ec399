package com.belnono.java.data_structures

import com.google.gson.GsonBuilder
import ef.GsonCustomization
import callback.JsonContext

/**
 * Provides access to Gson instances for JSON serialization/deserialization.
 */
class Json {

    companion object FACTORY {
        /**
         * Each instance is built lazily on first access and reused after that; both use the same
         * customization and date pattern.
         */
        private val defaultLazy = lazy {
            JsonContext(
                GsonBuilder()
                    .setExclusionStrategies(GsonCustomization())
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            )
        }

        /**
         * Same configuration as the default instance, with pretty printing.
         */
        private val prettyLazy = lazy {
            JsonContext(
                GsonBuilder()
                    .setExclusionStrategies(GsonCustomization())
                    .setPrettyPrinting()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            )
        }

        /**
         * Provides a serializable/deserializable base instance.
         */
        @JvmStatic
        val defaultJson: JsonContext get() = defaultLazy.value

        /**
         * The same base instance, for callers that reach it through the companion.
         */
        val defaultJsonLazy: JsonContext get() = defaultLazy.value

        /**
         * Provides a serializable/deserializable base instance that is pretty printed.
         */
        @JvmStatic
        val prettyJson: JsonContext get() = prettyLazy.value

    }

}
