/*
 * Describes a tutorial as a fixed background colour, a settable text colour resource and text
 * size, and an ordered list of TutorialTarget steps, built through chained add and set calls. It
 * writes itself to a Parcel and is rebuilt from one in a fixed field order, so it can be carried
 * in a Bundle or Intent. The list's order is the order in which targets were added.
 */
package com.belnono.features.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder describing a tutorial: its background colour, message text colour and size, and its
 * targets.
 */
public class TutorialBuilder implements Parcelable {

    private final List<TutorialTarget> targets;
    private final int backgroundColor;

    private int textColorRes;
    private int textSize;

    /**
     * Text colour and size start at 0 and the target list starts empty.
     */
    public TutorialBuilder(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // The list starts empty, and addTarget accepts duplicates and null without checks.
        this.targets = new ArrayList<>();
    }

    public TutorialBuilder addTarget(TutorialTarget target) {
        this.targets.add(target);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public List<TutorialTarget> getTargets() {
        // Returns the live list, so changes made through it alter this builder.
        return targets;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public int getTextSize() {
        return textSize;
    }

    public TutorialBuilder setTextColor(int textColorRes) {
        this.textColorRes = textColorRes;
        return this;
    }

    public TutorialBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor: background colour, targets, text colour,
     * text size.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.backgroundColor);
        dest.writeTypedList(this.targets);
        dest.writeInt(this.textColorRes);
        dest.writeInt(this.textSize);
    }

    protected TutorialBuilder(Parcel in) {
        this.backgroundColor = in.readInt();
        // Reads the list written by writeTypedList, rebuilding each element through
        // TutorialTarget.CREATOR. The reads must stay in the same order as the writes in
        // writeToParcel.
        this.targets = in.createTypedArrayList(TutorialTarget.CREATOR);
        this.textColorRes = in.readInt();
        this.textSize = in.readInt();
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
