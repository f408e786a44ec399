package callbacks;

/**
 * One-argument callback that the program hands around under several names (listener, result,
 * matcher). {@link #call} is the one to implement; the other names are kept for the callers
 * that invoke it under them.
 */
public interface Callback<T> {
    void call(T value);

    default void onResult(T value) {
        call(value);
    }

    default void invoke(T value) {
        call(value);
    }

    default void accept(T value) {
        call(value);
    }
}
