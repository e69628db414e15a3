/*
 * Rebuilds Found objects from a parcel through Found's Parcel constructor and makes typed Found
 * arrays, serving as Found.CREATOR.
 */
package com.dramevik.dealhunter.model;

import android.os.Parcel;
import android.os.Parcelable;

class FoundCreator implements Parcelable.Creator<Found> {
	
	@Override
	public Found createFromParcel(Parcel in) {
		return createFound(in);
	}

	/**
	 * Reads the fields in Found's parcel order.
	 */
	public Found createFound(Parcel in) {
		return new Found(in);
	}
	
	@Override
	public Found[] newArray(int size) {
		return newFoundArray(size);
	}
	
	public Found[] newFoundArray(int size) {
		return new Found[size];
	}
};
