/*
 * Rebuilds Wanted objects from a parcel through Wanted's Parcel constructor and makes typed Wanted
 * arrays, serving as Wanted.CREATOR.
 */
package com.dramevik.dealhunter.model;

import android.os.Parcel;
import android.os.Parcelable;

class WantedCreator implements Parcelable.Creator<Wanted> {
	
	@Override
	public Wanted createFromParcel(Parcel in) {
		return createWanted(in);
	}

	/**
	 * Reads the fields in Wanted's parcel order.
	 */
	public Wanted createWanted(Parcel in) {
		return new Wanted(in);
	}
	
	@Override
	public Wanted[] newArray(int size) {
		return newWantedArray(size);
	}
	
	public Wanted[] newWantedArray(int size) {
		return new Wanted[size];
	}
};
