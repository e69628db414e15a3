/*
 * Holds one saved search: keyword, excluded words, country, state and city ids, a place name,
 * distance, price range, date range and a site mask. It passes between components as a Parcelable
 * through WantedCreator. equals and hashCode cover every field except the inherited id, so two
 * searches with the same criteria match even when they are stored under different ids.
 * DealHunterService reads the country, city and state ids, the keyword, distance, prices and site
 * mask to decide whether to run a search and to build its request URLs.
 */
package com.dramevik.dealhunter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Wanted extends Entity implements Parcelable {
	private String keyword;
	private String excludedWords;
	private String localizationName;
	/**
	 * DealHunterService treats 0 or less as no city and then falls back to stateId.
	 */
	private long cityId;
	/**
	 * DealHunterService runs a search only when this is 1.
	 */
	private long countryId;
	/**
	 * Used only when cityId is not positive; 0 or less means no state, and the URL then carries no
	 * region.
	 */
	private long stateId;	
	/**
	 * DealHunterService sends a value of 0 or less as 0.01.
	 */
	private double minPrice;
	/**
	 * Only a positive value adds an upper price bound to a request URL.
	 */
	private double maxPrice;
	private String dateTo;
	/**
	 * The site bit mask that the service passes to SiteFlags.
	 */
	private long services;
	/**
	 * Sent unchanged as the distance parameter of the URL built in the isOlx branch.
	 */
	private long distance;
	private String dateFrom;
	
	public Wanted() {
		
	}
	
	/**
	 * The id stays 0 because the parcel does not carry it.
	 */
	public Wanted(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order differs from the declaration order (country, state, city before the
		// place name), and readFromParcel must match it exactly or the fields shift.
		out.writeString(this.keyword);
		out.writeString(this.excludedWords);
		out.writeLong(this.countryId);
		out.writeLong(this.stateId);
		out.writeLong(this.cityId);
		out.writeString(this.localizationName);
		out.writeLong(this.distance);
		out.writeDouble(this.minPrice);
		out.writeDouble(this.maxPrice);
		out.writeString(this.dateFrom);
		out.writeString(this.dateTo);
		out.writeLong(this.services);
	}
	
	private void readFromParcel(Parcel in) {
		this.keyword = in.readString();
		this.excludedWords = in.readString();
		this.countryId = in.readLong();
		this.stateId = in.readLong();
		this.cityId = in.readLong();
		this.localizationName = in.readString();
		this.distance = in.readLong();
		this.minPrice = in.readDouble();
		this.maxPrice = in.readDouble();
		this.dateFrom = in.readString();
		this.dateTo = in.readString();
		this.services = in.readLong();
	}
	
	/**
	 * Android looks up a static field named CREATOR to recreate Wanted instances.
	 */
	public static final Parcelable.Creator CREATOR = new WantedCreator();

	public String getKeyword() {
		return this.keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getExcludedWords() {
		return excludedWords;
	}

	public void setExcludedWords(String excludedWords) {
		this.excludedWords = excludedWords;
	}

	public void setLocalizationName(String localizationName) {
		this.localizationName = localizationName;
	}
	
	public String getLocalizationName() {
		return this.localizationName;
	}

	public long getCountryId() {
		return countryId;
	}

	public long getStateId() {
		return stateId;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public void setStateId(long stateId) {
		this.stateId = stateId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;		
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public void setServices(long services) {
		this.services = services;
	}

	/**
	 * Boxes on return; setMinPrice and setMaxPrice unbox their argument, so passing null throws
	 * NullPointerException.
	 */
	public Double getMinPrice() {
		return minPrice;
	}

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

	public String getDateFrom() {
		return dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public long getServices() {
		return services;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Wanted)) return false;

		Wanted wanted = (Wanted) obj;

		// A null string matches only null; once a check fails, && skips the calls to equals in the
		// later checks.
		boolean equals = (this.keyword == null ? wanted.keyword == null : this.keyword.equals(wanted.keyword));
		equals = equals && (this.excludedWords == null ? wanted.excludedWords == null : this.excludedWords.equals(wanted.excludedWords));
		equals = equals && (this.countryId == wanted.countryId);
		equals = equals && (this.stateId == wanted.stateId);
		equals = equals && (this.cityId == wanted.cityId);
		equals = equals && (this.localizationName == null ? wanted.localizationName == null : this.localizationName.equals(wanted.localizationName));
		equals = equals && (this.distance == wanted.distance);
		// Comparing raw bits makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
		// consistent with hashCode, since hashCode hashes the same bits.
		equals = equals && (Double.doubleToLongBits(this.minPrice) == Double.doubleToLongBits(wanted.minPrice));
		equals = equals && (Double.doubleToLongBits(this.maxPrice) == Double.doubleToLongBits(wanted.maxPrice));
		equals = equals && (this.dateFrom == null ? wanted.dateFrom == null : this.dateFrom.equals(wanted.dateFrom));
		equals = equals && (this.dateTo == null ? wanted.dateTo == null : this.dateTo.equals(wanted.dateTo));
		equals = equals && (this.services == wanted.services);
		return equals;
	}

	public int hashCode() {
		int result = 0;
		result += this.keyword == null ? 0 : this.keyword.hashCode();
		result = 31 * result + (this.excludedWords == null ? 0 : this.excludedWords.hashCode());
		result = 31 * result + (int) (this.countryId ^ (this.countryId >>> 32));
		result = 31 * result + (int) (this.stateId ^ (this.stateId >>> 32));
		result = 31 * result + (int) (this.cityId ^ (this.cityId >>> 32));
		result = 31 * result + (this.localizationName == null ? 0 : this.localizationName.hashCode());
		// Long.hashCode folds the value the same way as the explicit xor-shift on the other long
		// fields; for example, a distance of 5 contributes 5.
		result = 31 * result + Long.valueOf(this.distance).hashCode();
		// Hashes the same bit pattern that equals compares, so equal objects get equal hashes.
		result = 31 * result + (int) (Double.doubleToLongBits(this.minPrice) ^ (Double.doubleToLongBits(this.minPrice) >>> 32));
		result = 31 * result + (int) (Double.doubleToLongBits(this.maxPrice) ^ (Double.doubleToLongBits(this.maxPrice) >>> 32));
		result = 31 * result + (this.dateFrom == null ? 0 : this.dateFrom.hashCode());
		result = 31 * result + (this.dateTo == null ? 0 : this.dateTo.hashCode());
		result = 31 * result + (int) (this.services ^ (this.services >>> 32));
		return result;
	}
}
