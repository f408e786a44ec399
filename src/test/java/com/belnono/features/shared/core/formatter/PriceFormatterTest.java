/*
 * Checks PriceFormatter's outputs under a forced default locale. Currency formats follow that
 * locale and show cents only for fractional amounts. Missing or unparseable input gives an empty
 * string. The plain format ignores the locale. Each test starts in US English, and the locale in
 * place before the test is put back afterwards.
 */
package com.belnono.features.shared.core.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

public class PriceFormatterTest {

    private Locale saved;

    @Before
    public void setUp() {
        // The formatter reads the default locale, so it is forced to US here and restored in
        // tearDown so no other test runs under a changed locale.
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void pricesShowCentsOnlyWhenTheyHaveAFraction() {
        // Whole amounts drop ".00", fractional ones keep two decimals, a numeric string is parsed
        // and grouped, and formatPriceWithDecimals always keeps two decimals.
        assertEquals("$12", PriceFormatter.formatPrice(12.0));
        assertEquals("$12.50", PriceFormatter.formatPrice(12.5));
        assertEquals("$1,250", PriceFormatter.formatPriceString("1250"));
        assertEquals("$12.00", PriceFormatter.formatPriceWithDecimals(12.0));
    }

    @Test
    public void missingOrUnreadablePricesGiveAnEmptyText() {
        assertEquals("", PriceFormatter.formatPrice(null));
        assertEquals("", PriceFormatter.formatPriceWithDecimals(null));
        assertEquals("", PriceFormatter.formatPlain(null));
        // A string that does not parse as a number gives the same empty text as null.
        assertEquals("", PriceFormatter.formatPriceString("twelve"));
    }

    @Test
    public void theLocaleCurrencySymbolBecomesADollarSign() {
        // Under French Canadian the amount uses a decimal comma and the symbol comes after it.
        // Only the start and end are checked, so the characters between amount and symbol are not
        // pinned.
        Locale.setDefault(Locale.CANADA_FRENCH);
        String price = PriceFormatter.formatPrice(12.5);
        assertTrue(price, price.startsWith("12,50") && price.endsWith("$"));
    }

    @Test
    public void plainPricesKeepRootSeparatorsAndAtMostTwoDecimalsWhateverTheLocale() {
        Locale.setDefault(Locale.CANADA_FRENCH);
        // Rounded to two decimals with comma grouping and a dot decimal point despite the French
        // default (1234.567 gives 1,234.57), and a whole 12.0 shows no decimals.
        assertEquals("1,234.57", PriceFormatter.formatPlain(1234.567));
        assertEquals("12", PriceFormatter.formatPlain(12.0));
    }
}
