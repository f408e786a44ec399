/*
 * Holds one shared Boolean constant set to false.
 */
package app.startup;

public final class Defaults {

    public static final Boolean DISABLED_FLAG = false;
}
