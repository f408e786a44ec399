/*
 * Holds a view's saved state as the parent state plus a sparse array of child states and an extras
 * bundle, so all three can travel through a Parcel. writeToParcel writes the parent state, then
 * the child states, then the extras, and the private Parcel constructor reads them back in that
 * same order, so the two must change together. CREATOR's class-loader variant passes the loader to
 * both reads.
 */
package com.dralavik.belnono.ui.component.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import com.dralavik.android.common.SparseArrayUtils;

@SuppressWarnings("unused")
public class StatefulComponentState extends View.BaseSavedState {
	
	private SparseArray<Parcelable> childStates;
	private Bundle extras;
	
	public StatefulComponentState(Parcelable superState, SparseArray<Parcelable> childStates, Bundle extras) {
		super(superState);
		this.extras = extras;
		this.childStates = childStates;
	}
	
	public Bundle getExtras() {
		return extras;
	}
	
	public SparseArray<Parcelable> getChildStates() {
		return childStates;
	}
	
	private StatefulComponentState(Parcel in, ClassLoader loader) {
		super(in);
		// readSparseArray gives back untyped values, so SparseArrayUtils.castValues turns them
		// into a Parcelable-typed array to match the field.
		this.childStates = SparseArrayUtils.castValues(in.readSparseArray(loader), Parcelable.class);
		this.extras = in.readBundle(loader);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// The typed array is converted back to an object array for writeSparseArray, mirroring the
		// cast on read.
		out.writeSparseArray(SparseArrayUtils.toObjects(childStates));
		out.writeBundle(extras);
	}
	
	public static final Parcelable.ClassLoaderCreator<StatefulComponentState> CREATOR = new ClassLoaderCreator<StatefulComponentState>() {
		@Override
		public StatefulComponentState createFromParcel(Parcel source) {
			// The loader-less entry point delegates to the two-argument one with a null loader.
			return createFromParcel(source, null);
		}
		
		@Override
		public StatefulComponentState createFromParcel(Parcel source, ClassLoader loader) {
			return new StatefulComponentState(source, loader);
		}
		
		@Override
		public StatefulComponentState[] newArray(int size) {
			return new StatefulComponentState[size];
		}
	};
}
