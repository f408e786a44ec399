package com.dralavik.android.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources are read in the given locale (a null locale keeps the
 * context's own).
 */
public class LocaleHelper {

    public static Context wrap(Context context, Locale locale) {
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
