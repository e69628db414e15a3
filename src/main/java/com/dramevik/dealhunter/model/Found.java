/*
 * Holds one search result, linked to a saved search by wantedId, and passes it between Android
 * components as a Parcelable. FoundCreator, exposed as CREATOR, rebuilds a copy through the Parcel
 * constructor, which reads the fields back in the order writeToParcel wrote them. The inherited id
 * is never written to the parcel, so a rebuilt copy has id 0. The seen and visible flags are plain
 * fields that callers set and read.
 */
package com.dramevik.dealhunter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Found extends Entity implements Parcelable {
	private long wantedId;
	private String location;
	private String title;
	private String link;
	private String description;
	private double price;
	private long service;
	private String date;
	private String dateAdded;
	private boolean seen;
	private boolean visible;

	
	public Found() {
		
	}
	
	/**
	 * Reads fields in the same order writeToParcel wrote them; a parcel written in any other
	 * layout would put wrong values into every field after the first mismatch.
	 */
	public Found(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of these writes is the parcel layout, since a parcel has no field names;
		// readFromParcel must read the same types in the same order.
		out.writeLong(wantedId);
		out.writeString(title);
		out.writeString(description);
		out.writeString(location);
		out.writeString(link);
		out.writeDouble(price);
		out.writeLong(service);
		out.writeString(date);
		out.writeString(dateAdded);
		// Each boolean travels as one byte, 1 for true and 0 for false.
		out.writeByte((byte) (this.seen ? 1 : 0));
		out.writeByte((byte) (this.visible ? 1 : 0));
	}
	
	private void readFromParcel(Parcel in) {
		this.wantedId = in.readLong();
		this.title = in.readString();
		this.description = in.readString();
		this.location = in.readString();
		this.link = in.readString();
		this.price = in.readDouble();
		this.service = in.readLong();
		this.date = in.readString();
		this.dateAdded = in.readString();
		// Any nonzero byte reads back as true.
		this.seen = in.readByte() != 0;
		this.visible = in.readByte() != 0;
	}
	
	/**
	 * Android looks up a static field named CREATOR to recreate Found instances from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FoundCreator();

	public long getWantedId() {
		return wantedId;
	}

	public void setWantedId(long wantedId) {
		this.wantedId = wantedId;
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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Boxes the primitive price on return; setPrice unboxes its argument, so setPrice(null) throws
	 * NullPointerException.
	 */
	public Double getPrice() {
		return price;
	}

	/**
	 * A price of 150.5 is stored as the primitive 150.5; there is no null state.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	public long getService() {
		return service;
	}

	public void setService(long service) {
		this.service = service;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Equality uses title, wantedId, description, link and service only; seen, visible,
	 * location, price and date are ignored. A null string matches only null.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Found)) return false;

		Found found = (Found) obj;

		boolean equals = this.title == null ? found.title == null : this.title
				.equals(found.title);
		equals = equals && this.wantedId == found.wantedId;
		equals = equals && (this.link == null ? found.link == null : this.link
				.equals(found.link));
		equals = equals
				&& (this.description == null ? found.description == null
						: this.description.equals(found.description));
		equals = equals && (this.service == found.service);
		return equals;
	}

	/**
	 * Uses the fields that equals compares. Long fields are folded by xoring their high 32 bits
	 * into the low 32.
	 */
	public int hashCode() {
		int result = 0;
		result += this.title == null ? 0 : this.title.hashCode();
		result = 31 * result + (int) (this.wantedId ^ (this.wantedId >>> 32));
		result = 31 * result + (this.description == null ? 0 : this.description.hashCode());
		result = 31 * result + (this.link == null ? 0 : this.link.hashCode());
		result = 31 * result + (int) (this.service ^ (this.service >>> 32));
		return result;
	}
}
