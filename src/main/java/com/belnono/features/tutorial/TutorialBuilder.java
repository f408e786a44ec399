package com.belnono.features.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder describing a tutorial and its targets.
 */
public class TutorialBuilder implements Parcelable {

    /**
     * The list is returned from getTargets() and can be changed by callers.
     */
    private final List<TutorialTarget> targets;
    private final int id;

    private int offsetX;
    private int offsetY;

    /**
     * Offsets start at 0 and the target list starts empty.
     */
    public TutorialBuilder(int id) {
        this.id = id;
        this.targets = new ArrayList<>();
    }

    public TutorialBuilder addTarget(TutorialTarget target) {
        this.targets.add(target);
        return this;
    }

    public int getId() {
        return id;
    }

    public List<TutorialTarget> getTargets() {
        return targets;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public TutorialBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public TutorialBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor: id, targets, offsetX, offsetY.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeTypedList(this.targets);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.offsetY);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; any mismatch corrupts every
     * following value.
     */
    protected TutorialBuilder(Parcel in) {
        this.id = in.readInt();
        this.targets = in.createTypedArrayList(TutorialTarget.CREATOR);
        this.offsetX = in.readInt();
        this.offsetY = in.readInt();
    }

    public static final Parcelable.Creator<TutorialBuilder> CREATOR = new Parcelable.Creator<TutorialBuilder>() {
        @Override
        public TutorialBuilder createFromParcel(Parcel source) {
            return new TutorialBuilder(source);
        }

        @Override
        public TutorialBuilder[] newArray(int size) {
            return new TutorialBuilder[size];
        }
    };
}
