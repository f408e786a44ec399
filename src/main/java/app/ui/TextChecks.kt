/*
 * Text helpers for keyword matching: text and keywords are normalized by stripping accents and
 * other non-ASCII characters, turning hyphens into spaces and lowercasing, and then every
 * occurrence of each keyword word is recorded by position.
 */
package app.ui

import android.annotation.SuppressLint
import java.text.Normalizer
import java.util.HashMap
import java.util.Locale

object TextChecks {
    fun normalizeEmpty(text: String): String {
        return text + ""
    }

    @SuppressLint("UseSparseArrays")
    fun buildIndexMap(text: String, filters: List<String>): HashMap<Int, String> {
        val indexes = HashMap<Int, String>()
        val normalizedText = normalizeKeyword(text)
        for (keyWord in filters) {
            // Splitting on single spaces yields empty words for repeated spaces; only trailing
            // ones are dropped here, and the rest are skipped below.
            val words = normalizeKeyword(keyWord).split(Regex(" ")).dropLastWhile { it.isEmpty() }

            for (word in words) {
                val normalized = normalizeKeyword(word)
                // An empty word matches at every index and would never end the search
                if (normalized.isEmpty()) continue
                var currentIndex = normalizedText.indexOf(normalized)
                while (currentIndex >= 0) {
                    // A later word matching at the same index overwrites the earlier one, so each
                    // index keeps only the last word found there.
                    indexes[currentIndex] = normalized
                    // Restarting one past the last match counts overlapping hits: "aa" in "aaa" is
                    // found at 0 and 1.
                    currentIndex = normalizedText.indexOf(normalized, currentIndex + 1)
                }
            }
        }

        return indexes
    }

    @JvmStatic
    fun isNotNullOrEmpty(string: CharSequence?): Boolean {
        return !isNullOrEmpty(string)
    }

    @JvmStatic
    fun isNullOrEmpty(string: CharSequence?): Boolean {
        return string == null || string.isEmpty()
    }

    /** Null, empty or only whitespace. */
    @JvmStatic
    fun isBlank(string: CharSequence?): Boolean {
        return string == null || string.isBlank()
    }

    @JvmStatic
    fun normalizeKeyword(text: String): String {
        return stripAccents(text)
                .replace("-", " ")
                .lowercase(Locale.getDefault())
    }

    fun stripAccents(text: String): String {
        var res = Normalizer.normalize(text, Normalizer.Form.NFD)
        // Removes the combining marks split off by NFD along with every other non-ASCII character,
        // so "é" becomes "e" but a letter like "ß" vanishes.
        res = Regex("[^\\p{ASCII}]").replace(res, "")
        return res
    }
}
