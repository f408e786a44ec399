/*
 * Single-method interface that yields a value of type T from get.
 */
package app.callback2;

public interface Supplier<T> {

    T get();

}
