/*
 * Notified once an animation started with it has finished.
 */
package view.animation;

@Deprecated
public interface AnimationCallback {
    void onFinished();
}
