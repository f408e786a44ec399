/*
 * An empty, final, deprecated class with no fields or methods.
 */
package ads;

@Deprecated
public final class LegacyAds {
}
