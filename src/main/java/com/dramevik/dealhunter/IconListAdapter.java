/*
 * Shows a list of Category objects as one-line text rows, each with the category's icon drawn left
 * of its text. getView inflates the platform's one-line layout only when no recycled view is
 * given, caching its text view in an IconRowHolder tag. It then sets the text and icon for the
 * position on every call.
 */
package com.dramevik.dealhunter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dramevik.dealhunter.model.Category;

import java.util.List;

public class IconListAdapter extends ArrayAdapter {
	Context context;
	List items;
	 
	public IconListAdapter(Context context,  List items) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.context = context;
		this.items = items;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	 
 
		// reuse views
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(android.R.layout.simple_list_item_1 , null);
			// configure view holder
			IconRowHolder viewHolder = new IconRowHolder();
			// Looked up once per inflated row; recycled rows reach it through the tag instead of
			// another findViewById.
			viewHolder.text = (TextView) convertView .findViewById(android.R.id.text1);
			viewHolder.text.setCompoundDrawablePadding(25);
			convertView.setTag(viewHolder);
		}
 
		// fill data
		IconRowHolder holder = (IconRowHolder) convertView.getTag();
		// Each item must be a Category, or this cast throws ClassCastException.
		holder.text.setText(((Category)items.get(position)).getText());
		holder.text.setCompoundDrawablesWithIntrinsicBounds(((Category)items.get(position)).getIconId(), 0, 0, 0);
 
		return convertView;
	}
 
}
