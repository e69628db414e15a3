/*
 * Adds a name string to the inherited id, with no null check.
 */
package com.dramevik.dealhunter.model;

public class NamedEntity extends Entity {
	String name;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
