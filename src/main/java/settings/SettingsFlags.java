/*
 * Mutable holder for a single enabled switch.
 */
package settings;

public final class SettingsFlags {
    public boolean enabled;
}
