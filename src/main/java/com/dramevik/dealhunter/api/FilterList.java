/*
 * Serializes a list of FilterOption objects as a KSOAP array whose elements are named "item", in
 * the order they were added. setProperty ignores incoming values, so the class only serves
 * outgoing requests.
 */
package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FilterList implements KvmSerializable {
private List items = null;

	public FilterList (){
		items = new ArrayList(10);
	}
	
	public void addFilter (FilterOption filter) {
		items.add(  filter);
	}
	
	@Override
	public Object getProperty(int index) {
		return items.get(index);
	}

	@Override
	public int getPropertyCount() {
		return items.size();
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@Override
	public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
		switch(index)
        {
            // Only index 0 gets a type and name here; any other index leaves info untouched.
            case 0: info.type = FilterOption.class;
                    info.name = "item";
                    break;
            default: break;
        }		
	}
}
