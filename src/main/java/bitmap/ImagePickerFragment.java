/*
 * Headless child fragment that receives picker and camera results and passes the chosen URIs to
 * its parent fragment or, failing that, its activity; it also offers static helpers that decode a
 * URI into a downsampled, EXIF-rotated bitmap. attachTo reuses or adds the fragment by tag, and
 * onActivityResult accepts only request 846 with a successful result, then routes either the
 * stored camera URI or the intent's URIs through the listener lookup. Decoding reads the bounds
 * first, picks a power-of-two sample size, decodes at that size and then rotates; loadBitmapAsync
 * runs the same path in a BitmapLoadTask.
 */
package bitmap;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.logging.Logger;

import app.support.PermissionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePickerFragment extends Fragment {

    /**
     * Used to find an already attached instance, so repeated attachTo calls on the same parent
     * reuse one fragment.
     */
    private static final String FRAGMENT_TAG = ImagePickerFragment.class.getCanonicalName();

    /**
     * Delivered as the single picked image when a successful result arrives with a null intent.
     */
    private Uri cameraUri;

    /**
     * Notified only when request 222 is granted; while it is null, grants are ignored.
     */
    private PermissionHelper.PermissionCallback permissionListener;

    public interface OnImagesPickedListener {
        void onImagesPicked(final ArrayList<Uri> uris);
    }

    /**
     * The intersection bound forces the caller to be a listener, and adding to its child manager
     * makes it the parent that getPickerListener checks first.
     */
    public static <ParentFrag extends Fragment & OnImagesPickedListener> ImagePickerFragment attachTo(ParentFrag caller) {
        return getOrAddFragment(caller.getChildFragmentManager());
    }

    private static ImagePickerFragment getOrAddFragment(FragmentManager manager) {
        ImagePickerFragment fragment = (ImagePickerFragment) manager.findFragmentByTag(FRAGMENT_TAG);

        if (fragment == null) {
            fragment = new ImagePickerFragment();
            // commit() is asynchronous, so findFragmentByTag may not see this instance until the
            // transaction has run.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        }

        return fragment;
    }

    public interface OnBitmapLoadListener {
        void onBitmapLoad(Bitmap bitmap);
    }

    /**
     * Returns null when the context is null, the stream cannot be opened or decoded, or an
     * IOException occurs; otherwise it returns the sampled bitmap rotated by its EXIF orientation.
     */
    public static Bitmap loadScaledBitmap(Context context,
                                          Uri uri,
                                          int targetWidth,
                                          int targetHeight) {

        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(context, uri, targetWidth, targetHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            // getOrientationMatrix never returns null, so the null check in rotateBitmap does not
            // drop the bitmap here.
            bitmap = rotateBitmap(getOrientationMatrix(context, uri), bitmap);
        }

        return bitmap;
    }

    /**
     * A bounds-only decode fills outWidth and outHeight without allocating pixels; the stream is
     * consumed, so decodeSampledBitmap opens a fresh one for the real decode.
     */
    private static BitmapFactory.Options readBounds(Context context, Uri uri) throws IOException {
        InputStream hintstream = context.getContentResolver().openInputStream(uri);
        // read the dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(hintstream, null, options);
        if (hintstream != null) {
            hintstream.close();
        }
        return options;
    }

    public static BitmapLoadTask loadBitmapAsync(Context context,
                                                 Uri uri,
                                                 int targetWidth,
                                                 int targetHeight,
                                                 OnBitmapLoadListener listener) {

        BitmapLoadTask task = new BitmapLoadTask(context, uri, targetWidth, targetHeight, listener);
        task.execute();
        return task;
    }

    /**
     * Gives the largest power of two not above the value: 3.7 floors to 3 and gives 2, 8.0 gives
     * 8, and anything below 1 floors to 0, which is raised to 1.
     */
    private static int floorPowerOfTwo(double value) {
        int power = Integer.highestOneBit((int) Math.floor(value));
        if (power == 0) {
            return 1;
        } else {
            return power;
        }
    }

    private static Bitmap rotateBitmap(Matrix matrix, Bitmap original) {
        if (matrix == null) return null;
        int height = original.getHeight();
        int width = original.getWidth();
        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
    }

    private static Matrix getOrientationMatrix(Context context, Uri uri) {
        return getRotationMatrix(context, uri, 0);
    }

    /**
     * Starts from the given rotation and, when EXIF can be read, replaces it with rotation plus
     * the EXIF angle; a null context or stream, or an IOException before that point, leaves only
     * the plain rotation.
     */
    private static Matrix getRotationMatrix(Context context, Uri uri, int rotation) {
        Matrix m = new Matrix();
        m.preRotate(rotation);
        try {
            if (context != null
                    && context.getContentResolver() != null) {

                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    try {
                        ExifInterface exif = new ExifInterface(inputStream);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int degrees = exifToDegrees(orientation);
                        m = new Matrix();
                        m.preRotate(rotation + degrees);
                    } finally {
                        inputStream.close();
                    }

                }
            }
        } catch (IOException e) {
            Logger.recordException(e);
        }
        return m;
    }

    /**
     * Only the three pure rotations map to angles; normal, flipped, transposed or unknown
     * orientations all give 0, so no mirroring is applied.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Example: a 4000x3000 image with a 1000x1000 target gives a width scale of 4 and a height
     * scale of 3, and the larger, 4, becomes inSampleSize, decoding about 1000x750. A 2500x1000
     * image gives 2.5, floored to 2, so the result of 1250x500 can exceed the target.
     */
    private static Bitmap decodeSampledBitmap(Context context,
                                              Uri uri,
                                              int targetWidth,
                                              int targetHeight) throws IOException {

        if (context != null) {
            BitmapFactory.Options outDimens = readBounds(context, uri);

            // A scale stays 1 when that side already fits, so small images are decoded at full
            // size and never upscaled.
            double widthScale = 1;
            if (outDimens.outWidth > targetWidth) {
                widthScale = (double) outDimens.outWidth / (double) targetWidth;
            }

            double heightScale = 1;
            if (outDimens.outHeight > targetHeight) {
                heightScale = (double) outDimens.outHeight / (double) targetHeight;
            }
            double bitmapScale = widthScale > heightScale ? widthScale : heightScale;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = floorPowerOfTwo(bitmapScale);
            options.inDither = true;
            // RGB_565 uses two bytes per pixel and keeps no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            InputStream stream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);

            if (stream != null) {
                stream.close();
            }
            return bitmap;
        }
        return null;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment after a
     * configuration change or process death.
     */
    public ImagePickerFragment() {
    }

    /**
     * The parent fragment takes priority over the activity; null means results are dropped.
     */
    private OnImagesPickedListener getPickerListener() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnImagesPickedListener) {
            return (OnImagesPickedListener) parentFragment;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof OnImagesPickedListener) {
            return (OnImagesPickedListener) activity;
        }

        return null;
    }

    /**
     * Sends the stored cameraUri as a one-item list. Without a stored URI nothing is delivered.
     */
    private void deliverCameraUri() {
        if (getPickerListener() != null && cameraUri != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(cameraUri);
            getPickerListener().onImagesPicked(uris);
        }
    }

    /**
     * Clip data, used for multiple selection, takes precedence over getData; items with a null URI
     * are skipped, and an empty list is not delivered.
     */
    private void deliverIntentUris(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();

        ClipData clipData = intent.getClipData();
        if (clipData != null) {

            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null && item.getUri() != null) {
                    uris.add(item.getUri());
                }
            }
        } else {
            Uri single = intent.getData();
            if (single != null) {
                uris.add(single);
            }
        }

        if (getPickerListener() != null && uris.size() != 0) {
            getPickerListener().onImagesPicked(uris);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only the picker's request code 846 is handled here.
        if (requestCode != 846
                || resultCode != Activity.RESULT_OK) {
            return;
        }

        // A successful result with a null intent is treated as a camera capture and delivers
        // cameraUri.
        if (data == null) {
            // no data returned: deliver the stored uri
            deliverCameraUri();

        } else if (data.getData() != null || data.getClipData() != null) {
            // Reached only when the intent carries data or clip data; otherwise nothing is
            // delivered.
            deliverIntentUris(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Only the first grant result decides whether onGranted runs; super is called in every
        // case.
        if (requestCode == 222
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissionListener != null) {

            permissionListener.onGranted();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
