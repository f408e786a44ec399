/*
 * Reports the music stream volume to a listener as a fraction from 0 to 1. It reports once when
 * observing starts, then whenever a system setting changes and the fraction differs from the last
 * one sent. The fraction is recomputed from AudioManager on every change and passed through
 * VolumeRatio, and lastVolume holds the last value reported. stopObserving unregisters the
 * observer.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    private final VolumeListener listener;
    private final VolumeRatio volumeRatio;
    private final Context context;
    private final AudioManager audioManager;
    private float lastVolume;

    public VolumeObserver(final Handler handler,
                          final Context context,
                          final VolumeRatio volumeRatio,
                          final VolumeListener volumeListener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeRatio = volumeRatio;
        this.listener = volumeListener;
    }

    private boolean isVolumeChanged(final float volume) {
        // Uses exact float comparison. Level 7 of 15 gives about 0.467 both times, so an unrelated
        // settings change sends nothing.
        return volume != lastVolume;
    }

    private float currentRatio() {
        final int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return this.volumeRatio.ratio(currentVolume, maxVolume);
    }

    private void notifyListener() {
        this.listener.onVolumeChanged(lastVolume);
    }

    public void startObserving() {
        // emit the current ratio once before observing changes
        lastVolume = currentRatio();
        notifyListener();
        // The true flag watches every system setting under this URI, so onChange also fires for
        // changes unrelated to volume.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this
        );
    }

    public void stopObserving() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);

        final float currentVolume = currentRatio();
        if (isVolumeChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyListener();
        }
    }
}
