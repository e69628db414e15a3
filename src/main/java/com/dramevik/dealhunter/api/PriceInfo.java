package com.dramevik.dealhunter.api;

import org.ksoap2.serialization.g;
import org.ksoap2.serialization.h;

/**
 * priceValue stays 0.0 when the field is absent or of another type, and priceType then stays null.
 */
public class PriceInfo {
	
private String priceType;
private double priceValue;

	public PriceInfo(g statusResponse) {
	
		if(statusResponse!=null) 
		{
			if (statusResponse.d("priceType")) {
				Object tempValue = statusResponse.c("priceType");
				
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					priceType = ((h) tempValue)
							.toString();
				} else if (tempValue != null
						&& tempValue instanceof String) {
					priceType = (String) tempValue;
				}
			}
			if (statusResponse.d("priceValue")) {
				Object tempValue = statusResponse.c("priceValue");
				
				if (tempValue != null
						&& tempValue.getClass().equals(h.class)) {
					// The text is parsed with Double.parseDouble, so "12.50" gives 12.5 and
					// non-numeric text throws.
					priceValue = Double.parseDouble(((h)tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					priceValue = (Double)tempValue;
				}
			}
		}
	}
	
	public String getPriceType()  {
		return this.priceType;
	}
	
	public double getPriceValue() {
		return this.priceValue;
	}
	
}
