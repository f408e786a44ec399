package com.belnono.features.tutorial;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one tutorial target: an id, a key and its on-screen bounds.
 */
public class TutorialTarget implements Parcelable {

    private final String key;
    private final int id;

    /**
     * Starts as an empty rectangle; setBounds replaces the reference instead of copying it.
     */
    private RectF bounds;

    public TutorialTarget(int id, String key) {
        this.id = id;
        this.key = key;
        this.bounds = new RectF();
    }

    public String getKey() {
        return key;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getId() {
        return id;
    }

    public TutorialTarget setBounds(RectF bounds) {
        this.bounds = bounds;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order id, key, bounds must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeParcelable(this.bounds, flags);
    }

    protected TutorialTarget(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        // The class loader is passed so RectF can be recreated from the parcel; a null bounds
        // stays null.
        this.bounds = in.readParcelable(RectF.class.getClassLoader());
    }

    public static final Parcelable.Creator<TutorialTarget> CREATOR = new Parcelable.Creator<TutorialTarget>() {
        @Override
        public TutorialTarget createFromParcel(Parcel source) {
            return new TutorialTarget(source);
        }

        @Override
        public TutorialTarget[] newArray(int size) {
            return new TutorialTarget[size];
        }
    };
}
