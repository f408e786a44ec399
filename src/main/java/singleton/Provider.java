/*
 * Marker subtype of InstanceProvider with no added methods.
 */
package singleton;

import inject.InstanceProvider;

public interface Provider<T> extends InstanceProvider<T> {
}
