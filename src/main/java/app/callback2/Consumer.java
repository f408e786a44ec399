/*
 * Callback pair: consume receives a receiver, which is delivered a value supplier.
 */
package app.callback2;

public interface Consumer<T> {

    void consume(Receiver<T> receiver);

    public static interface Receiver<T> {
        void deliver(Supplier<T> supplier);
    }

}
