package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.g;
import org.ksoap2.serialization.h;

/**
 * Fields absent from the response keep their defaults: itemId 0, and title, endingTime and
 * priceInfo null.
 */
public class ItemInfo {
private long itemId = 0L;
private String title;
private String endingTime;
private List priceInfo;
	
	public ItemInfo(g statusResponse) {
	
		if(statusResponse!=null) 
		{
			if (statusResponse.d("itemId")) {
				Object tempValue = statusResponse.c("itemId");
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					// An h value's text is parsed with Long.valueOf; text that is not a whole
					// number throws NumberFormatException.
					itemId = Long.valueOf(((h) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					itemId = ((Number) tempValue).longValue();
				}
			}
			if (statusResponse.d("itemTitle")) {
				Object tempValue = statusResponse.c("itemTitle");
				// title and endingTime accept an h value's text or a String; a value of any other
				// type leaves the field null.
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					title = ((h) tempValue)
							.toString();
				} else if (tempValue != null
						&& tempValue instanceof String) {
					title = (String) tempValue;
				}
			}
			if (statusResponse.d("endingTime")) {
				Object tempValue = statusResponse.c("endingTime");
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					endingTime = ((h) tempValue)
							.toString();
				} else if (tempValue != null
						&& tempValue instanceof String) {
					endingTime = (String) tempValue;
				}
			}
			// Each entry becomes a PriceInfo; priceInfo stays null when this field is absent.
			if(statusResponse.d("priceInfo")) {
				g tmpItemsList = (g)statusResponse.c("priceInfo");
				priceInfo = new ArrayList(tmpItemsList.a());
				for (int k3 = 0; k3 < tmpItemsList.a(); k3++) {
					priceInfo.add(new PriceInfo((g)tmpItemsList.a(k3)));
				 }
			}
		}
	}
	
	public long getItemId() {
		return this.itemId;
	}

	public String getTitle() {
		return this.title;
	}
	
	public List getPriceInfo () {
		return this.priceInfo;
	}
}
