/*
 * Deprecated interface with no methods; LocationServices exposes an instance as
 * LEGACY_ACTIVITY_API.
 */
package location;

@Deprecated
public interface LegacyLocationApi {
}
