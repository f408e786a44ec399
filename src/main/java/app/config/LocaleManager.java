/*
 * Chooses the app locale from a stored language preference and applies it to a context's
 * resources. The preference is compared with entries of settings_languages_keys: the first means
 * follow the system, the second French-Canadian, any other English-Canadian; a missing preference
 * is saved as the first entry. The language used for localized data is also stored, so callers can
 * detect when it is stale and reset cached categories, filters and support URLs.
 */
package app.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.listing.display.SupportUrls;
import app.util3.PrefsUtils;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

public class LocaleManager {
    public static LocaleManager getInstance() {
        return LocaleManagerHolder.INSTANCE;
    }

    /**
     * Changes the resources' configuration in place, so later lookups on these resources use the
     * chosen locale.
     */
    public void applyLocale(Context context) {
        if (context == null) { return; }

        Resources resources = context.getResources();
        Locale locale = this.getLocale(context);
        Configuration config = resources.getConfiguration();

        config.locale = locale;
        resources.updateConfiguration(config, null);
    }

    /**
     * Walks the system locale list in preference order; for example with supported {fr, en} and
     * system locales [es-ES, fr-FR] it returns fr-FR, keeping the system's region. If none match
     * it falls back to Locale.getDefault().
     */
    private Locale findSupportedLocale(String... languages) {
        // set of the languages the app supports
        Set<String> supportedLanguages = new HashSet<>(Arrays.asList(languages));

        // the system's locales, in order of preference
        LocaleListCompat systemLocales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        for (int i = 0; i < systemLocales.size(); i++) {
            // use the first system locale whose language is supported
            if (supportedLanguages.contains(systemLocales.get(i).getLanguage())) {
                return systemLocales.get(i);
            }
        }

        // no supported language found, fall back to the default locale
        return Locale.getDefault();
    }

    public Locale getCurrentLocale() {
        return this.getLocale(Application.getAppContext());
    }

    public Locale getLocale(Context context) {
        // A null context yields French-Canadian without reading preferences.
        if (context == null) { return Locale.CANADA_FRENCH; }

        Resources resources = context.getResources();
        String[] languages = resources.getStringArray(R.array.settings_languages_keys);
        String language = PrefsUtils.getString(context, "APPLICATION_LANGUAGE_PREFERENCE", null);

        // First use stores the first key, so the app follows the system language from then on.
        if (language == null) {
            language = languages[0];

            // save this preference as default
            PrefsUtils.putString(context, "APPLICATION_LANGUAGE_PREFERENCE", language);
        }

        // is preference system?
        if (language.equals(languages[0])) {
            return this.findSupportedLocale(context.getResources().getStringArray(R.array.supported_languages));
        }
        // is preference french?
        else if (language.equals(languages[1])) {
            return Locale.CANADA_FRENCH;
        }
        // is preference English?
        else {
            return Locale.CANADA;
        }
    }

    /**
     * Only language codes are compared, such as fr against en, and the current locale comes from
     * the application context rather than the context passed in.
     */
    public boolean isLocalizedDataStale(Context context) {
        String lastLanguage = PrefsUtils.getString(context, "BelnoNoSharedPreferences", "SHARED_PREF_LOCALIZED_DATA_LANGUAGE", null);
        String currentLang = this.getCurrentLocale().getLanguage();

        // stale when no language was saved yet or the language has changed
        return lastLanguage == null || !lastLanguage.equals(currentLang);
    }

    /**
     * Calling this after localized data is refreshed makes isLocalizedDataStale false until the
     * language changes.
     */
    public void saveLocalizedLanguage(Context context) {
        PrefsUtils.putString(context, "BelnoNoSharedPreferences", "SHARED_PREF_LOCALIZED_DATA_LANGUAGE", this.getCurrentLocale().getLanguage());
    }

    /**
     * Clears the category, filter-category and support-URL caches so they are refetched in the new
     * language.
     */
    public void resetLocalData(Context context) {
        CategoryRepository.getInstance().clearCache(context);
        FilterManager.getInstance().clearCategoriesCache(context);
        SupportUrls.getInstance().clearCache();
    }

    private static class LocaleManagerHolder {
        public static final LocaleManager INSTANCE = new LocaleManager();
    }
}
