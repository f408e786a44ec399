/*
 * Single callback action that takes no arguments and returns nothing.
 */
package app.callback;

public interface Callback {
    void invoke();
}
