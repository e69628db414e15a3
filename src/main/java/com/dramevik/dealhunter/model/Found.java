package com.dramevik.dealhunter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Offer found for a Wanted search; parcelable so it can travel in Intent extras and Bundles.
 */
public class Found extends Entity implements Parcelable {
	private long offerId;
	private String location;
	private String title;
	private String description;
	private String link;
	private double price;
	private long timestamp;
	private String imageUrl;
	private String publishedDate;
	private boolean seen;
	private boolean notified;

	
	public Found() {
		
	}
	
	/**
	 * Restores a Found written by writeToParcel; FoundCreator calls this.
	 */
	public Found(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Field order here must match readFromParcel exactly, since a Parcel is read back by position;
	 * a new field has to be appended in both places. Booleans go out as one byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(offerId);
		out.writeString(title);
		out.writeString(link);
		out.writeString(location);
		out.writeString(description);
		out.writeDouble(price);
		out.writeLong(timestamp);
		out.writeString(imageUrl);
		out.writeString(publishedDate);
		out.writeByte((byte) (this.seen ? 1 : 0));
		out.writeByte((byte) (this.notified ? 1 : 0));
	}
	
	private void readFromParcel(Parcel in) {
		this.offerId = in.readLong();
		this.title = in.readString();
		this.link = in.readString();
		this.location = in.readString();
		this.description = in.readString();
		this.price = in.readDouble();
		this.timestamp = in.readLong();
		this.imageUrl = in.readString();
		this.publishedDate = in.readString();
		// Any nonzero byte reads back as true.
		this.seen = in.readByte() != 0;
		this.notified = in.readByte() != 0;
	}
	
	/**
	 * Android looks up this field by the exact name CREATOR when unparcelling.
	 */
	public static final Parcelable.Creator CREATOR = new FoundCreator();

	public long getOfferId() {
		return offerId;
	}

	public void setOfferId(long offerId) {
		this.offerId = offerId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Double getPrice() {
		return price;
	}

	/**
	 * The value is unboxed into a primitive, so passing null throws NullPointerException.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	public boolean isNotified() {
		return notified;
	}
	
	/**
	 * Equality uses title, offerId, link, description and timestamp only; seen, notified,
	 * location, price and imageUrl are ignored. A null string matches only null.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Found)) return false;

		Found found = (Found) obj;

		boolean equals = this.title == null ? found.title == null : this.title
				.equals(found.title);
		equals = equals && this.offerId == found.offerId;
		equals = equals && (this.link == null ? found.link == null : this.link
				.equals(found.link));
		equals = equals
				&& (this.description == null ? found.description == null
						: this.description.equals(found.description));
		equals = equals && (this.timestamp == found.timestamp);
		return equals;
	}

	/**
	 * Uses the fields that equals compares. Long fields are folded by xoring their high 32 bits
	 * into the low 32.
	 */
	public int hashCode() {
		int result = 0;
		result += this.title == null ? 0 : this.title.hashCode();
		result = 31 * result + (int) (this.offerId ^ (this.offerId >>> 32));
		result = 31 * result + (this.link == null ? 0 : this.link.hashCode());
		result = 31 * result + (this.description == null ? 0 : this.description.hashCode());
		result = 31 * result + (int) (this.timestamp ^ (this.timestamp >>> 32));
		return result;
	}
}
