/*
 * Passes each map entry to a Transformer in the map's iteration order, ignoring its Unit results.
 */
package app.ui

import app.functions.Transformer

object MapUtils {
    fun <K, V> forEachEntry(map: Map<K, V>, consumer: Transformer<in Map.Entry<K, V>, Unit>) {
        for (entry in map.entries) consumer.transform(entry)
    }
}
