/*
 * Serializes a list of strings as a KSOAP array, each element typed as a string and named "item",
 * in the order added. setProperty ignores incoming values, so only outgoing requests use it.
 */
package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class StringList implements KvmSerializable {
private List items = null;
	public StringList (){
		items = new ArrayList(10);
	}
	
	public void addItem (String item) {
		items.add(item);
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
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "item";
	}
}
