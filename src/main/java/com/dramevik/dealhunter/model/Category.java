package com.dramevik.dealhunter.model;

/**
 * A menu row: the text resource shown with its icon.
 */
public class Category {
	int text;
	int iconId;
	
	public Category(int text, int iconId) {
		this.text = text;
		this.iconId = iconId;
	}
	
	public int getText() {
		return this.text;
	}
	
	public int getIconId() {
		return this.iconId;
	}
}
