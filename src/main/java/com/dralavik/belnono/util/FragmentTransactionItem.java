/*
 * Parcelable recipe for building a fragment later from its class, an arguments bundle and a
 * saved-state bundle. createFragment instantiates the class by reflection and attaches the
 * arguments. The saved state is only stored and exposed to this package. writeToParcel writes
 * arguments, saved state, then class, and the Parcel constructor must read them in that order.
 */
package com.dralavik.belnono.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

@SuppressWarnings({"WeakerAccess", "unused"})
public class FragmentTransactionItem implements Parcelable {
	
	private Bundle arguments;
	private Bundle savedState;
	private Class<? extends Fragment> fragmentClass;
	
	public FragmentTransactionItem(Class<? extends Fragment> fragmentClass) {
		// Leaves both arguments and saved state null.
		this(fragmentClass, null, null);
	}
	
	public FragmentTransactionItem(Class<? extends Fragment> fragmentClass, Bundle arguments, Bundle savedState) {
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
		this.savedState = savedState;
	}
	
	private FragmentTransactionItem(Parcel in) {
		arguments = in.readBundle();
		savedState = in.readBundle();
		// The class object was written as a Serializable, so it is read back and cast to a
		// Fragment subclass.
		fragmentClass = (Class<? extends Fragment>) in.readSerializable();
	}
	
	Bundle getSavedState() {
		return savedState;
	}
	
	void setSavedState(Bundle savedState) {
		this.savedState = savedState;
	}
	
	public Fragment createFragment() {
		Fragment fragment = null;
		
		try {
			// Needs an accessible no-argument constructor, and reflection failures are logged
			// through ExceptionLogger.
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
		
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeBundle(arguments);
		out.writeBundle(savedState);
		out.writeSerializable(fragmentClass);
	}
	
	public static final Creator<FragmentTransactionItem> CREATOR = new Creator<FragmentTransactionItem>() {
		public FragmentTransactionItem createFromParcel(Parcel in) {
			return new FragmentTransactionItem(in);
		}
		
		public FragmentTransactionItem[] newArray(int size) {
			return new FragmentTransactionItem[size];
		}
	};
	
	public interface FragmentTransactionItemsListener {
		/**
		 * Receives any number of items in one call.
		 */
		void onItems(FragmentTransactionItem... items);
	}
}
