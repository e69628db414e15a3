/*
 * Reads one item of a list reply from its SoapObject: id, title, ending time and a list of
 * PriceInfo objects. Each field is read only when the property exists and has an accepted type;
 * otherwise itemId stays 0 and the others stay null. A null input leaves every field at these
 * defaults.
 */
package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ItemInfo {
private long itemId = 0L;
private String title;
private String endingTime;
private List priceInfo;
	
	public ItemInfo(SoapObject statusResponse) {
	
		if(statusResponse!=null) 
		{
			// itemId accepts SoapPrimitive text or any Number, narrowed with longValue.
			if (statusResponse.hasProperty("itemId")) {
				Object tempValue = statusResponse.getProperty("itemId");
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					// A SoapPrimitive's text is parsed with Long.valueOf; text that is not a whole
					// number throws NumberFormatException.
					itemId = Long.valueOf(((SoapPrimitive) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					itemId = ((Number) tempValue).longValue();
				}
			}
			if (statusResponse.hasProperty("itemTitle")) {
				Object tempValue = statusResponse.getProperty("itemTitle");
				// title and endingTime accept SoapPrimitive text or a String; a value of any other
				// type leaves the field null.
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					title = ((SoapPrimitive) tempValue)
							.toString();
				} else if (tempValue != null
						&& tempValue instanceof String) {
					title = (String) tempValue;
				}
			}
			if (statusResponse.hasProperty("endingTime")) {
				Object tempValue = statusResponse.getProperty("endingTime");
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					endingTime = ((SoapPrimitive) tempValue)
							.toString();
				} else if (tempValue != null
						&& tempValue instanceof String) {
					endingTime = (String) tempValue;
				}
			}
			// Every child of priceInfo must be a SoapObject, each turned into one PriceInfo in
			// order; the list is null when the property is absent and empty when it has no
			// children.
			if(statusResponse.hasProperty("priceInfo")) {
				SoapObject tmpItemsList = (SoapObject) statusResponse.getProperty("priceInfo");
				priceInfo = new ArrayList(tmpItemsList.getPropertyCount());
				for (int i = 0; i < tmpItemsList.getPropertyCount(); i++) {
					priceInfo.add(new PriceInfo((SoapObject) tmpItemsList.getProperty(i)));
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
	
	/**
	 * Returns the list itself, null when the reply had no priceInfo.
	 */
	public List getPriceInfo () {
		return this.priceInfo;
	}
}
