/*
 * Keeps a set of listeners of type T and runs a Callback on each one on request. The set is backed
 * by a ConcurrentHashMap, so listeners can be added or removed while dispatch is iterating without
 * a ConcurrentModificationException, and a listener is held at most once.
 */
package shared.notify;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.Callback;

public abstract class ListenerRegistry<T> {

    protected Set<T> listeners;


    public ListenerRegistry() {
        listeners = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }


    /**
     * Adding a listener already present has no effect; a null callback throws NullPointerException
     * because the backing map rejects null keys.
     */
    public void add(T callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * Iteration is weakly consistent: a listener added or removed during a dispatch may or may not
     * receive this call, and the order is unspecified.
     */
    public void dispatch(Callback<T> action) {
        for(T listener : listeners) {
            action.call(listener);
        }
    }

    public void remove(T callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

}
