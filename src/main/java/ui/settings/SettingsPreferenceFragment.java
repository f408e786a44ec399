package ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.config.LocaleManager;

import com.belnono.features.settings.components.LanguageListPreference;
import com.belnono.features.splash_screen.SplashScreenActivity;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;

/**
 * Shows the preferences loaded from the fragment_settings XML, with the list given no padding and
 * a white background. The language preference shows its current entry as its summary. When a
 * different language is picked, the value and summary are updated, and if LocaleManager reports
 * the localized data as stale, the app restarts from the splash screen in a fresh task.
 */
public class SettingsPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_settings);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyTransparentBackground();
        bindLanguagePreference();

    }

    private void bindLanguagePreference() {
        final LanguageListPreference preference = (LanguageListPreference) findPreference("APPLICATION_LANGUAGE_PREFERENCE");
        // If the key is not in the loaded XML, the language row gets no summary and no listener.
        if(preference == null) {
            return;
        }

        preference.setSummary(preference.getEntry().toString());
        preference.setOnPreferenceChangeListener((p, newValue) -> onLanguageChanged(preference, p, newValue));
    }

    private boolean onLanguageChanged(final LanguageListPreference preference, final Preference p, final Object newValue) {

        // Picking the language that is already selected changes nothing.
        if (!preference.getValue().equals(newValue)) {
            preference.setValue((String)newValue);
            preference.setSummary(preference.getEntry().toString());

            if (LocaleManager.getInstance().isLocalizedDataStale(getContext())) {
                restartSplashScreen();
            }
        }

        // Returning true lets the preference accept the new value as well; it is set above first
        // so the summary can read the new entry.
        return true;
    }

    // Removes the list padding and gives the preference list a white background
    private void applyTransparentBackground() {
        if(getView() == null) {
            return;
        } else {
            final View view = getListView();

            if (view != null) {
                view.setPadding(0,0,0,0);
                view.setBackgroundColor(ColorCompat.getColor(getView().getContext(), R.color.white_default));
            }
        }
    }

    private void restartSplashScreen() {
        final Intent intent = SplashScreenActivity.FACTORY.createIntent(getContext());
        // NEW_TASK with CLEAR_TASK starts the splash screen in an emptied task, and NO_HISTORY
        // keeps it off the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
