/*
 * Checks TextChecks.buildIndexMap, which maps the start index of each keyword match in the text to
 * the keyword word in lower case without accents.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextChecksTest {

    @Test
    public void keywordsAreFoundIgnoringAccentsHyphensAndCase() {
        Map<Integer, String> expected = new HashMap<>();
        expected.put(0, "velo");
        // In "Vélo de-Montagne" the hyphen at index 7 does not block the match, and "Montagne"
        // starts at index 8.
        expected.put(8, "montagne");

        assertEquals(expected, TextChecks.INSTANCE.buildIndexMap("Vélo de-Montagne", Arrays.asList("VELO", "montagne")));
    }

    @Test
    public void everyWordOfAKeywordAndEveryOccurrenceIsRecorded() {
        Map<Integer, String> expected = new HashMap<>();
        expected.put(0, "aa");
        // "aa" matches "aaa" at index 0 and again at index 1, so overlapping occurrences count.
        // The double space in "aa  b" yields only the words "aa" and "b", and "b" starts at index
        // 4.
        expected.put(1, "aa");
        expected.put(4, "b");

        assertEquals(expected, TextChecks.INSTANCE.buildIndexMap("aaa b", Collections.singletonList("aa  b")));
    }
}
