/*
 * Base class that holds a numeric id, which every model subclass inherits.
 */
package com.dramevik.dealhunter.model;

public class Entity {
	protected long id;
	
	public long getId() {
		return this.id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
}
