/*
 * Creates a VolumeObserver from the given handler, context, ratio and listener, passing them
 * straight to its constructor.
 */
package volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    public VolumeObserver create(final Handler handler,
                                 final Context context,
                                 final VolumeRatio volumeRatio,
                                 final VolumeListener volumeListener) {
        return new VolumeObserver(handler, context, volumeRatio, volumeListener);
    }
}
