/*
 * Wraps an item-list reply: reads the total and featured counts and turns each child of itemsList
 * into an ItemInfo. Properties that are missing or of another type leave the counts at 0 and items
 * null; a null reply leaves all three at these defaults.
 */
package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ItemsListResponse {
private int itemsCount;
private int itemsFeaturedCount;
private List items;

	
	public ItemsListResponse(SoapObject statusResponse) {
	
		if(statusResponse!=null) 
		{
			if (statusResponse.hasProperty("itemsCount")) {
				Object tempValue = statusResponse.getProperty("itemsCount");
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					// A SoapPrimitive is parsed from its text; text that is not a whole number makes
					// Integer.valueOf throw NumberFormatException.
					itemsCount = Integer.valueOf(((SoapPrimitive) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					// A Number that is not an Integer makes this cast throw ClassCastException.
					itemsCount = (Integer) tempValue;
				}
			}
			if (statusResponse.hasProperty("itemsFeaturedCount")) {
				Object tempValue = statusResponse.getProperty("itemsFeaturedCount");
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					itemsFeaturedCount = Integer.valueOf(((SoapPrimitive) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					itemsFeaturedCount = (Integer) tempValue;
				}
			}
			if(statusResponse.hasProperty("itemsList")) {
				SoapObject tmpItemsList = (SoapObject) statusResponse.getProperty("itemsList");
				// Children must all be SoapObjects; order is kept, and an empty itemsList gives an
				// empty list.
				items = new ArrayList(tmpItemsList.getPropertyCount());
				for (int i = 0; i < tmpItemsList.getPropertyCount(); i++) {
					items.add(new ItemInfo((SoapObject) tmpItemsList.getProperty(i)));
				 }
			}
		}
	}
	
	
	/**
	 * Null when the reply had no itemsList.
	 */
	public List getItems() {
		return this.items;
	}
}
