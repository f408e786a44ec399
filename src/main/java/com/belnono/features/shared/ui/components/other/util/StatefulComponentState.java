/*
 * Saved view state that carries the parent state, a sparse array of child Parcelable states keyed
 * by int, and a Bundle. Writing converts the typed array to SparseArray<Object> because
 * Parcel.writeSparseArray takes that type, and reading filters it back to Parcelable entries. The
 * private parcel constructor must read the fields in exactly the order writeToParcel writes them:
 * super state, sparse array, bundle.
 */
package com.belnono.features.shared.ui.components.other.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

public class StatefulComponentState extends View.BaseSavedState {

    private SparseArray<Parcelable> parcelableStates;
    private Bundle bundle;

    /**
     * ClassLoaderCreator lets Android pass the loader needed to unmarshal custom Parcelable
     * entries, while the plain overload passes null and leaves the loader choice to Parcel.
     */
    public static final ClassLoaderCreator<StatefulComponentState> CREATOR = new ClassLoaderCreator<StatefulComponentState>() {
        @Override
        public StatefulComponentState createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public StatefulComponentState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new StatefulComponentState(parcel, loader);
        }

        @Override
        public StatefulComponentState[] newArray(int size) {
            return new StatefulComponentState[size];
        }
    };

    /**
     * Builds a new array with the same keys and values, and append stays cheap because keyAt walks
     * the keys in ascending order.
     */
    private static <T> SparseArray<Object> copyAsObjects(SparseArray<T> sparseArray) {
        SparseArray<Object> objects = new SparseArray<>();

        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            objects.append(key, sparseArray.get(key));
        }

        return objects;
    }

    /**
     * Keeps only entries that are instances of cls, so null values and other types are dropped.
     */
    private static <T> SparseArray<T> filterByClass(SparseArray sparseArray, Class<T> cls) {
        SparseArray<T> objects = new SparseArray<>();

        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);

            Object object = sparseArray.get(key);

            // An instance test, so concrete state objects match when cls is an interface such as
            // Parcelable.
            if (object == null || !cls.isInstance(object))
                continue;

            objects.append(key, cls.cast(object));
        }

        return objects;
    }

    /**
     * The array and bundle are stored as given and not copied, so later changes by the caller show
     * up in the saved state.
     */
    public StatefulComponentState(Parcelable superState, SparseArray<Parcelable> parcelableStates, Bundle bundle) {
        super(superState);

        this.bundle = bundle;
        this.parcelableStates = parcelableStates;
    }

    public SparseArray<Parcelable> getParcelableStates() {
        return parcelableStates;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        super.writeToParcel(destination, flags);
        destination.writeSparseArray(copyAsObjects(parcelableStates));
        destination.writeBundle(bundle);
    }

    private StatefulComponentState(Parcel source, ClassLoader loader) {
        super(source);

        // Any entry that does not come back as a Parcelable is dropped, so keys can be missing
        // compared with what was written.
        parcelableStates = filterByClass(source.readSparseArray(loader), Parcelable.class);
        bundle = source.readBundle(loader);
    }

}
