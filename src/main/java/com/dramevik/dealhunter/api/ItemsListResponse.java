package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.g;
import org.ksoap2.serialization.h;

/**
 * Fields absent from the response keep their defaults: both counts 0 and items null.
 */
public class ItemsListResponse {
private int itemsCount;
private int itemsFeaturedCount;
private List items;

	
	public ItemsListResponse(g statusResponse) {
	
		// A null argument leaves every field at its default.
		if(statusResponse!=null) 
		{
			if (statusResponse.d("itemsCount")) {
				Object tempValue = statusResponse.c("itemsCount");
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					// An h value is parsed from its text; text that is not a whole number makes
					// Integer.valueOf throw NumberFormatException.
					itemsCount = Integer.valueOf(((h) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					itemsCount = (Integer) tempValue;
				}
			}
			if (statusResponse.d("itemsFeaturedCount")) {
				Object tempValue = statusResponse.c("itemsFeaturedCount");
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					itemsFeaturedCount = Integer.valueOf(((h) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					itemsFeaturedCount = (Integer) tempValue;
				}
			}
			// items stays null rather than empty when itemsList is absent, so callers of getItems
			// must handle null.
			if(statusResponse.d("itemsList")) {
				g tmpItemsList = (g)statusResponse.c("itemsList");
				items = new ArrayList(tmpItemsList.a());
				for (int k3 = 0; k3 < tmpItemsList.a(); k3++) {
					items.add(new ItemInfo((g)tmpItemsList.a(k3)));
				 }
			}
		}
	}
	
	
	public List getItems() {
		return this.items;
	}
}
