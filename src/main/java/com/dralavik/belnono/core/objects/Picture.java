package com.dralavik.belnono.core.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dralavik.belnono.util.image.LocalImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * A simple wrapper containing a Picture's url and it's sequence number.
 */
public class Picture implements Serializable {

    public static final int CACHE_WIDTH = 1920;
    public static final int CACHE_HEIGHT = 1440;
    private static final int POST_WIDTH = 1024;
    private static final int POST_HEIGHT = 768;
    private String url;
    private String seq;
    private boolean inInternalStorage;
    private int rotationAngle;

    /**
     * Return the url for the Picture.
     *
     * @return A <code>String</code> representing the Picture's url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the url for the Picture.
     *
     * @param url A <code>String</code> representing the Picture's url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Return the sequence number of the Picture.
     *
     * @return A <code>String</code> representing the Picture's sequence
     * number.
     */
    public String getSeq() {
        return seq;
    }

    /**
     * Set the sequence number of the Picture.
     *
     * @param seq A <code>String</code> representing the Picture's
     *            sequence number.
     */
    public void setSeq(String seq) {
        this.seq = seq;
    }

    public boolean isInInternalStorage() {
        return inInternalStorage;
    }

    public void setInInternalStorage(boolean inInternalStorage) {
        this.inInternalStorage = inInternalStorage;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void addRotationDegrees(int degrees) {
        rotationAngle = (rotationAngle + degrees) % 360;
    }

    /**
     * Compress this Picture and return it as a byte array, or null if it could not be decoded.
     */
    public byte[] compressImageUrlToByteArray(Context c) {

        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

        //Sent picture will be inside 1024x768
        Bitmap decodedBitmap = LocalImageLoader.loadBitmap(c, Uri.parse(this.url), POST_WIDTH, POST_HEIGHT);

        if (decodedBitmap != null) {

            decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytestream);

            decodedBitmap.recycle();

            return bytestream.toByteArray();
        }

        return null;

    }

}
