package web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void aSiteWithoutSchemeIsOpenedOverHttpOthersAreKept() {
        assertEquals("http://www.example.ca", UrlUtils.ensureScheme(" www.example.ca "));
        assertEquals("https://example.ca/a", UrlUtils.ensureScheme("https://example.ca/a"));
        assertEquals("", UrlUtils.ensureScheme(""));
    }
}
