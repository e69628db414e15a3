/*
 * Reads one price of an item from its SoapObject: a type string and a numeric value. A missing or
 * unaccepted property leaves priceType null and priceValue 0.0.
 */
package com.dramevik.dealhunter.api;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PriceInfo {
	
private String priceType;
private double priceValue;

	public PriceInfo(SoapObject statusResponse) {
	
		if(statusResponse!=null) 
		{
			if (statusResponse.hasProperty("priceType")) {
				Object tempValue = statusResponse.getProperty("priceType");
				
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					priceType = ((SoapPrimitive) tempValue)
							.toString();
				} else if (tempValue != null
						&& tempValue instanceof String) {
					priceType = (String) tempValue;
				}
			}
			if (statusResponse.hasProperty("priceValue")) {
				Object tempValue = statusResponse.getProperty("priceValue");
				
				if (tempValue != null
						&& tempValue.getClass().equals(SoapPrimitive.class)) {
					// Text is parsed with Double.parseDouble, so "12.50" gives 12.5 and
					// non-numeric text throws NumberFormatException.
					priceValue = Double.parseDouble(((SoapPrimitive) tempValue)
							.toString());
				} else if (tempValue != null
						&& tempValue instanceof Number) {
					// Only a Double passes this cast; another Number type throws
					// ClassCastException.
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
