/*
 * Describes one request filter as two properties: its id, and either a list of value ids or a
 * value range. The constructor used decides which second value is set and so which element name
 * getPropertyInfo reports.
 */
package com.dramevik.dealhunter.api;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FilterOption implements KvmSerializable {
	
	/**
	 * Each constructor sets exactly one of valueIds and valueRange; the other stays null.
	 */
	private String filterId = null; 
	private StringList valueIds =  null;
	private RangeValue valueRange = null;
	
	public FilterOption(String filterId, StringList valueIds) {
		this.filterId = filterId;
		this.valueIds = valueIds;
	}
	
	public FilterOption(String filterId, RangeValue valueRange) {
		this.filterId = filterId;
		this.valueRange = valueRange;
	}
	
	
	@Override
	public Object getProperty(int index) {
		Object result = null;
	     switch(index)
	     {
	         case 0: result = filterId; break;
	         // valueIds wins when present; with neither set the second property is null.
	         case 1: 
	        	 	if (valueIds != null)
	        	 	result = valueIds; 
	        	 	else
	        	 		if(valueRange != null)
		        	 		result = valueRange;
	        	 	break;
	         default: break;
	     }
	     return result;
	}

	
	@Override
	public int getPropertyCount() {
		// Always two, even when the second property is null.
		return 2;
	}

	 @Override
	 public void setProperty(int index, Object value) { }

	@Override
	public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
		// Types and names here must match, index by index, the values returned by getProperty
		// above.
		switch(index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "filterId";
			break;
		case 1:
			if(this.valueIds != null) {
				info.type = StringList.class;
				info.name = "filterValueId";
			} else {
				if(this.valueRange!= null) {
					info.type = RangeValue.class;
					info.name = "filterValueRange";
				}
			}
			break;
		default:
			break;
		}
	}
	

	
}
