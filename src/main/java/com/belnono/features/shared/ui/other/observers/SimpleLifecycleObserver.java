package com.belnono.features.shared.ui.other.observers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Simple implementation of {@link LifecycleObserver} to handle
 * {@link Lifecycle.Event#ON_PAUSE} and {@link Lifecycle.Event#ON_RESUME}
 */
public class SimpleLifecycleObserver implements LifecycleObserver {

    private LifecycleOwner owner;
    private PauseResumeCallback callback;

    /**
     * Registers itself on the owner's lifecycle at construction, so the callback starts firing
     * immediately and stays attached until the owner is destroyed.
     */
    public SimpleLifecycleObserver(LifecycleOwner owner, PauseResumeCallback callback) {
        this.owner = owner;
        this.callback = callback;

        this.owner.getLifecycle().addObserver(this);
    }

    public LifecycleOwner getOwner() {
        return owner;
    }

    /**
     * Called on every pause, not just the first one; the callback must tolerate repeated
     * pause/resume pairs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        this.callback.onPaused();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        this.callback.onResumed();
    }

    public interface PauseResumeCallback {

        /** Raised when the owner's lifecycle is resumed */
        void onResumed();

        /** Raised when the owner's lifecycle is paused */
        void onPaused();

    }
}
