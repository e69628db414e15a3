package com.dramevik.dealhunter.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.e;

/**
 * Holds plain strings; every index is described as a string named item.
 */
public class StringList implements e {
private List items = null;
	public StringList (){
		items = new ArrayList(10);
	}
	
	public void addItem (String item) {
		items.add(item);
	}
	
	@Override
	public Object a(int index) {
		return items.get(index);
	}

	@Override
	public int a() {
		return items.size();
	}

	@Override
	public void a(int index, Object value) {
	}

	@Override
	public void a(int index, Hashtable table, PropertyInfo info) {
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "item";
	}
}
