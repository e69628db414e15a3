package com.dramevik.dealhunter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved search criteria; parcelable so it can be handed to DealHunterService in the
 * "parcelableWanted" extra.
 */
public class Wanted extends Entity implements Parcelable {
	private String keyword;
	private String locationName;
	private String sortBy;
	private long regionId;
	/**
	 * Stored as a number; the service runs a search only when this is 1 and skips it for any other
	 * value.
	 */
	private long enabled;
	private long categoryId;	
	private double minPrice;
	private double maxPrice;
	private String note;
	/**
	 * The service also reads this as the site bit mask it passes to SiteFlags.
	 */
	private long lastChecked;
	private long distance;
	private String filter;
	
	public Wanted() {
		
	}
	
	public Wanted(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Write order differs from field declaration order but must match readFromParcel line for
	 * line; a mismatch silently shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.keyword);
		out.writeString(this.locationName);
		out.writeLong(this.enabled);
		out.writeLong(this.categoryId);
		out.writeLong(this.regionId);
		out.writeString(this.sortBy);
		out.writeLong(this.distance);
		out.writeDouble(this.minPrice);
		out.writeDouble(this.maxPrice);
		out.writeString(this.filter);
		out.writeString(this.note);
		out.writeLong(this.lastChecked);
	}
	
	private void readFromParcel(Parcel in) {
		this.keyword = in.readString();
		this.locationName = in.readString();
		this.enabled = in.readLong();
		this.categoryId = in.readLong();
		this.regionId = in.readLong();
		this.sortBy = in.readString();
		this.distance = in.readLong();
		this.minPrice = in.readDouble();
		this.maxPrice = in.readDouble();
		this.filter = in.readString();
		this.note = in.readString();
		this.lastChecked = in.readLong();
	}
	
	/**
	 * Must keep the exact name CREATOR for Android to unparcel Wanted.
	 */
	public static final Parcelable.Creator CREATOR = new WantedCreator();

	public String getKeyword() {
		return this.keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	
	public String getSortBy() {
		return this.sortBy;
	}

	public long getEnabled() {
		return enabled;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public long getRegionId() {
		return regionId;
	}

	public void setEnabled(long enabled) {
		this.enabled = enabled;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setRegionId(long regionId) {
		this.regionId = regionId;
	}

	public void setFilter(String filter) {
		this.filter = filter;		
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public void setLastChecked(long lastChecked) {
		this.lastChecked = lastChecked;
	}

	public Double getMinPrice() {
		return minPrice;
	}

	/**
	 * The value is unboxed into a primitive double, so null throws NullPointerException;
	 * setMaxPrice behaves the same.
	 */
	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}

	public Double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public long getDistance() {
		return distance;
	}

	public String getFilter() {
		return filter;
	}

	public String getNote() {
		return note;
	}

	public long getLastChecked() {
		return lastChecked;
	}

	/**
	 * Every field takes part; prices compare by raw bits, so NaN equals NaN and 0.0 differs from
	 * -0.0.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Wanted)) return false;

		Wanted wanted = (Wanted) obj;

		boolean equals = (this.keyword == null ? wanted.keyword == null : this.keyword.equals(wanted.keyword));
		equals = equals && (this.locationName == null ? wanted.locationName == null : this.locationName.equals(wanted.locationName));
		equals = equals && (this.enabled == wanted.enabled);
		equals = equals && (this.categoryId == wanted.categoryId);
		equals = equals && (this.regionId == wanted.regionId);
		equals = equals && (this.sortBy == null ? wanted.sortBy == null : this.sortBy.equals(wanted.sortBy));
		equals = equals && (this.distance == wanted.distance);
		equals = equals && (Double.doubleToLongBits(this.minPrice) == Double.doubleToLongBits(wanted.minPrice));
		equals = equals && (Double.doubleToLongBits(this.maxPrice) == Double.doubleToLongBits(wanted.maxPrice));
		equals = equals && (this.filter == null ? wanted.filter == null : this.filter.equals(wanted.filter));
		equals = equals && (this.note == null ? wanted.note == null : this.note.equals(wanted.note));
		equals = equals && (this.lastChecked == wanted.lastChecked);
		return equals;
	}

	/**
	 * Uses the same fields as equals, combined with multiplier 31; long values fold their high 32
	 * bits into the low 32.
	 */
	public int hashCode() {
		int result = 0;
		result += this.keyword == null ? 0 : this.keyword.hashCode();
		result = 31 * result + (this.locationName == null ? 0 : this.locationName.hashCode());
		result = 31 * result + (int) (this.enabled ^ (this.enabled >>> 32));
		result = 31 * result + (int) (this.categoryId ^ (this.categoryId >>> 32));
		result = 31 * result + (int) (this.regionId ^ (this.regionId >>> 32));
		result = 31 * result + (this.sortBy == null ? 0 : this.sortBy.hashCode());
		result = 31 * result + Long.valueOf(this.distance).hashCode();
		result = 31 * result + (int) (Double.doubleToLongBits(this.minPrice) ^ (Double.doubleToLongBits(this.minPrice) >>> 32));
		result = 31 * result + (int) (Double.doubleToLongBits(this.maxPrice) ^ (Double.doubleToLongBits(this.maxPrice) >>> 32));
		result = 31 * result + (this.filter == null ? 0 : this.filter.hashCode());
		result = 31 * result + (this.note == null ? 0 : this.note.hashCode());
		result = 31 * result + (int) (this.lastChecked ^ (this.lastChecked >>> 32));
		return result;
	}
}
