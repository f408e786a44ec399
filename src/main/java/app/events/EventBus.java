/*
 * Declares two ways to register a subscriber for an event class: with an executor or without one.
 */
package app.events;

import java.util.concurrent.Executor;

public interface EventBus {
  <T> void addListenerOn(Class<T> eventClass, Executor executor, Subscriber<? super T> subscriber);
  <T> void addListener(Class<T> eventClass, Subscriber<? super T> subscriber);
}
