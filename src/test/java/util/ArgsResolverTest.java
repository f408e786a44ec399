/*
 * Checks that ArgsResolver.copy returns a nested list whose inner lists are new objects, so adding
 * to the copy leaves the original as it was.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import java.util.ArrayList;

public class ArgsResolverTest {

    @Test
    public void copyIsDeepSoEditsNeverReachTheOriginal() {
        ArrayList<ArrayList<String>> original = new ArrayList<>();
        original.add(new ArrayList<>(java.util.List.of("a")));

        @SuppressWarnings("unchecked")
        ArrayList<ArrayList<String>> copy = ArgsResolver.copy(original, (Class<ArrayList<ArrayList<String>>>) (Class<?>) ArrayList.class);
        copy.get(0).add("b");

        assertNotSame(original.get(0), copy.get(0));
        assertEquals(java.util.List.of("a"), original.get(0));
        assertEquals(java.util.List.of("a", "b"), copy.get(0));
    }
}
