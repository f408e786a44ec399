/*
 * Holds a single integer resource id, assigned once in the static initializer.
 */
package app.resources;

public final class ResourceIds {

  public static final int resourceId;

  static {
    resourceId = 2131230863;
  }
}
