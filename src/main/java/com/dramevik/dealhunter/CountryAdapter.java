/*
 * Fills a list with one row_country row per item, showing each item's name. getView inflates a row
 * only when no recycled view is passed in, keeps a CountryViewHolder in the row's tag, and on
 * every call rebinds that holder's TextView to the item at the given position.
 */
package com.dramevik.dealhunter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dramevik.dealhunter.model.SimpleNamedItem;

import java.util.List;

public class CountryAdapter extends ArrayAdapter {
	private Context context;
	
	public CountryAdapter(Context context, List items) {
		super(context, R.layout.row_country, items);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_country, null);
			CountryViewHolder holder = new CountryViewHolder();
			holder.countryName = (TextView)convertView.findViewById(R.id.textViewCountryRow);
			convertView.setTag(holder);
		}
		
		// Items must be SimpleNamedItem; any other type fails this cast.
		SimpleNamedItem item = (SimpleNamedItem)getItem(position);
		CountryViewHolder holder = (CountryViewHolder)convertView.getTag();
		holder.countryName.setText(item.getName());
		
		return convertView;
	}
}
