/*
 * Builds the drawer menu from four fixed entries, each a string and an icon resource, and shows
 * them through IconListAdapter. The click listener is attached only in onCreateView, so it must be
 * set with setItemClickListener before that runs. The context comes from onAttach, which the
 * lifecycle runs first.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dramevik.dealhunter.DrawerItemClickListener;
import com.dramevik.dealhunter.IconListAdapter;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.model.Category;

import java.util.ArrayList;

public class FragmentMenu extends Fragment {
	public static String listViewTag = "listViewMenu";
	
	private ListView listView;
	private ArrayList menuItems;
	private DrawerItemClickListener itemClickListener;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built once in onCreate, so recreated views reuse the same four entries in this order.
		menuItems = new ArrayList(4);
		menuItems.add(new Category(R.string.offers, R.drawable.ic_offers));
		menuItems.add(new Category(R.string.search, R.drawable.ic_action_search));
		menuItems.add(new Category(R.string.subscriptions, R.drawable.ic_action_subscriptions));
		menuItems.add(new Category(R.string.settings, R.drawable.ic_action_settings));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, container, false);
		
		IconListAdapter adapter = new IconListAdapter(context, menuItems);
		
		listView = (ListView)v.findViewById(R.id.listViewMenu);
		listView.setTag(listViewTag);
		// If no listener was set yet, this passes null and item clicks do nothing.
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		
		return v;
	}
	
	public void setItemClickListener(DrawerItemClickListener listener) {
		itemClickListener = listener;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		context = activity;
	}
}
