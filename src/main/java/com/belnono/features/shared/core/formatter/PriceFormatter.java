/*
 * Formats Double prices with the default locale's currency format, then replaces that locale's
 * currency symbol with "$". If the locale has no currency, it appends " $" instead. formatPlain
 * uses the root locale with up to two decimals and no symbol. Whether the locale has a currency is
 * checked once and kept in two static flags shared by all callers.
 */
package com.belnono.features.shared.core.formatter;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Utility class for formatting prices in different formats.
 */
public final class PriceFormatter
{
    private enum ShowDecimals {
        Yes, No, IfAvailable
    }

    private static boolean symbolLookupDone;
    private static boolean symbolAvailable;

    /**
     * The first call records whether Currency.getInstance succeeds for the default locale. Later
     * calls re-read the symbol when it succeeded and return null when it threw.
     */
    private static String resolveCurrencySymbol() {
        if (symbolLookupDone && symbolAvailable) {
            return Currency.getInstance(Locale.getDefault()).getSymbol();
        }
        if (symbolLookupDone) {
            return null;
        }

        symbolLookupDone = true;
        try {
            String symbol = Currency.getInstance(Locale.getDefault()).getSymbol();
            symbolAvailable = true;
            return symbol;
        } catch (IllegalArgumentException e) {
            symbolAvailable = false;
            return null;
        }
    }

    /**
     * Formats a price with a "$" sign, showing decimals only when the value has a fractional part.
     *
     * @param price price value
     */
    public static String formatPrice(final Double price) {
        if (price == null) {
            return "";
        }

        NumberFormat format = currencyFormat();

        // For example, 12.5 has a fraction and prints two decimals, while 12.0 prints none.
        applyDecimals(price, ShowDecimals.IfAvailable, format);

        return stripCurrencySymbol(format.format(price));
    }

    /**
     * /!\ This method re-creates the number format for each call. Do not use in loop.
     */
    public static String formatPriceString(final String price) {
        try {
            return formatPrice(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * For example, 1234.567 gives "1,234.57", using root-locale grouping and at most two decimals.
     */
    public static String formatPlain(final Double price)
    {
        if (price == null) {
            return "";
        }

        NumberFormat format = plainFormat();
        format.setMaximumFractionDigits(2);

        return format.format(price);
    }

    private static NumberFormat currencyFormat()
    {
        return NumberFormat.getCurrencyInstance(Locale.getDefault());
    }

    private static NumberFormat plainFormat() {
        return NumberFormat.getInstance(Locale.ROOT);
    }

    public static String formatPriceWithDecimals(final Double price)
    {
        if (price == null) {
            return "";
        }

        NumberFormat format = currencyFormat();

        applyDecimals(price, ShowDecimals.Yes, format);

        return stripCurrencySymbol(format.format(price));
    }

    /**
     * For example, "12,50 €" with the symbol "€" becomes "12,50 $".
     */
    private static String stripCurrencySymbol(final String formattedPriceWithCurrencySymbol)
    {
        final String currencySymbol = resolveCurrencySymbol();

        return currencySymbol == null
                ? formattedPriceWithCurrencySymbol + " $"
                : formattedPriceWithCurrencySymbol.replace(currencySymbol, "$");
    }

    private static void applyDecimals(double price, ShowDecimals showDecimals, NumberFormat format)
    {
        if (showDecimals == ShowDecimals.Yes || (showDecimals == ShowDecimals.IfAvailable && hasFraction(price))) {
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
        } else {
            // Lowering the maximum to 0 also pulls the currency format's minimum down to 0, so no
            // decimals appear.
            format.setMaximumFractionDigits(0);
        }
    }

    /**
     * For example, 3.25 % 1 is 0.25, and -3.25 % 1 is -0.25, which also counts as a fraction.
     */
    private static boolean hasFraction(double price) {
        return (price % 1) != 0;
    }
}
