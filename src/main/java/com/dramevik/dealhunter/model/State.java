/*
 * Holds a region's name, id, external id, slug, code and parent id; every setter stores its value
 * unchanged.
 */
package com.dramevik.dealhunter.model;

public class State extends NamedEntity {
	long externalId;
	String slug;
	String code;
	long parentId;
	
	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * Boxes the stored primitive, so the result is never null.
	 */
	public Long getParentId() {
		return this.parentId;
	}
	
	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getSlug() {
		return this.slug;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
	
	public void setExternalId(long externalId) {
		this.externalId = externalId;
	}

	public long getExternalId() {
		return this.externalId;
	}
}
