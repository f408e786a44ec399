/*
 * Runs ImagePickerFragment.loadScaledBitmap off the main thread and hands the result, which may be
 * null, to the listener when the task completes.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * The weak reference lets the context be garbage collected while the task is pending; if it is
     * gone by the time doInBackground runs, no decode happens.
     */
    private final WeakReference<Context> contextRef;
    private Uri uri;
    private int maxWidth;
    private int maxHeight;
    private ImagePickerFragment.OnBitmapLoadListener callback;

    public BitmapLoadTask(Context context,
                          Uri uri,
                          int maxWidth,
                          int maxHeight,
                          ImagePickerFragment.OnBitmapLoadListener callback) {

        this.contextRef = new WeakReference<>(context);
        this.uri = uri;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... ignored) {
        Context context = contextRef.get();
        if (context != null) {
            return ImagePickerFragment
                    .loadScaledBitmap(context, this.uri, this.maxWidth, this.maxHeight);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // onPostExecute runs on the main thread, so the listener may touch views; it receives null
        // when the context was gone or decoding failed.
        if (this.callback != null) {
            this.callback.onBitmapLoad(bitmap);
        }
    }
}
