package com.dramevik.dealhunter.api;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Sends a numeric range as its minimum and maximum strings, dropping the bound that is negative
 * when the other is positive. Both strings are parsed with Double.valueOf on each call, so null or
 * non-numeric text throws.
 */
public class RangeValue implements KvmSerializable {
	private String minValue;
	private String maxValue;
	public RangeValue(String minValue, String maxValue) {
		super();
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	@Override
	public Object getProperty(int index) {
		Object result = null;
		switch(index) {
		case 0:
			if(Double.valueOf(minValue)>0.0) {
				result = minValue;
			} else {
				result = maxValue;
			}
			break;
		case 1:
			result = maxValue;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	@Override
	public int getPropertyCount() {
		int result = 0;
		// One property only when one bound is above zero and the other below. Example: "10" and
		// "-1" send only rangeValueMin 10; "-1" and "50" send only rangeValueMax 50; "10" and "50"
		// send both.
		if(Double.valueOf(minValue)>0.0&&Double.valueOf(maxValue)<0.0||Double.valueOf(minValue)<0.0&&Double.valueOf(maxValue)>0.0) {
			result = 1;
		} else {
			result = 2;
		}
		
		return result;
	}
	
	@Override
	public void setProperty(int position, Object value){
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable table, PropertyInfo info){
		// info is filled in as an out parameter
		switch(index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			// Uses getProperty's test, so the name at index 0 always matches the value sent
			// there.
			if(Double.valueOf(minValue)>0.0)
				info.name = "rangeValueMin";
			else
				info.name = "rangeValueMax";	
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "rangeValueMax";
			break;
		}
		
	}
}
