package callbacks;

import java.util.ArrayList;

/**
 * Ordered list of listeners. Dispatching runs over a copy, so a listener may add or remove
 * listeners while it is being notified.
 */
public class ListenerList<T> extends ArrayList<T> {

    public void addListener(T listener) {
        add(listener);
    }

    public void dispatch(Callback<T> action) {
        for (T listener : new ArrayList<>(this)) {
            action.call(listener);
        }
    }

    public void notifyEach(Callback<T> action) {
        dispatch(action);
    }

    public void notifyListeners(Callback<T> action) {
        dispatch(action);
    }
}
