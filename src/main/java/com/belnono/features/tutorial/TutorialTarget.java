package com.belnono.features.tutorial;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one tutorial step: the id of the view to highlight, the message shown for it and the
 * insets added to the highlighted bounds.
 */
public class TutorialTarget implements Parcelable {

    private final String message;
    private final int targetViewId;

    /**
     * Starts as an empty rectangle; withInsets replaces the reference instead of copying it.
     */
    private RectF offset;

    public TutorialTarget(int targetViewId, String message) {
        this.targetViewId = targetViewId;
        this.message = message;
        this.offset = new RectF();
    }

    public String getMessage() {
        return message;
    }

    public RectF getOffset() {
        return offset;
    }

    public int getTargetViewId() {
        return targetViewId;
    }

    public TutorialTarget withInsets(RectF offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order view id, message, offset must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.targetViewId);
        dest.writeString(this.message);
        dest.writeParcelable(this.offset, flags);
    }

    protected TutorialTarget(Parcel in) {
        this.targetViewId = in.readInt();
        this.message = in.readString();
        // The class loader is passed so RectF can be recreated from the parcel; a null offset
        // stays null.
        this.offset = in.readParcelable(RectF.class.getClassLoader());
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
