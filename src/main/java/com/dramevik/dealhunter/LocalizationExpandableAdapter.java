/*
 * Backs an expandable list that walks down from the country saved under the "pref_country"
 * preference to one of its regions and then to a city. Each entry of selectedPath is one group,
 * and a group's children are the list stored in childrenByNode under that entry's name, so
 * selecting a row appends a name and adds a group. The constructor loads every region's cities
 * from the repository up front. selectItem and trimPathTo keep selectedPath, selectedRegionIndex
 * and selectedChildIndex in step.
 */
package com.dramevik.dealhunter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.NamedEntity;
import com.dramevik.dealhunter.model.SimpleNamedItem;
import com.dramevik.dealhunter.model.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalizationExpandableAdapter extends BaseExpandableListAdapter {
	public static String groupZeroKey = "group_zero";
	public static String groupOneKey = "group_one";

	// names of the selected country, region and location, in that order
	private List selectedPath;
	/**
	 * Regions of the chosen country; childLists holds each region's cities at the same index.
	 */
	private List regions;
	private List childLists;
	/**
	 * Maps a path name to the list shown as its children; the country name and every region name
	 * are keys.
	 */
	private HashMap childrenByNode;
	private Context context;
	private int selectedRegionIndex = -1;
	private int selectedChildIndex = -1;
	private int countryId = -1;

	public LocalizationExpandableAdapter(Context c) {
		super();
		// The context must be the DealHunterApp instance itself, or this cast throws
		// ClassCastException.
		DealHunterApp theApp = (DealHunterApp) c;
		HunterDao repo = theApp.getRepository();
		SharedPreferences preferences = theApp.getPreferences();
		
		List countriesList = (List) repo.getAllStates();
		countryId = preferences.getInt("pref_country", -1);
		regions = (List) repo.getStatesByCountryId(countryId);
		selectedPath = new ArrayList();
		SimpleNamedItem selectedCountry = repo.getCountryById(countryId);
		
		selectedPath.add(selectedCountry.getName());
		childrenByNode = new HashMap();
		// The all-states list is indexed by country id minus one, so id 1 picks element 0; that
		// element is itself the list used as the country's children.
		List rootNodes = (List) countriesList.get((int)selectedCountry.getId() - 1);
		childrenByNode.put(selectedCountry.getName(), rootNodes);
		
		for(int i=0;i<regions.size();i++) {
			// childLists is created only when there is at least one region, so with no regions it
			// stays null.
			if(childLists == null) {
				childLists = new ArrayList(regions.size());	
			}
			State cat = (State) regions.get(i);
			List tempList = (List) repo.getCitiesByStateId(cat.getId());
			childLists.add(tempList);
			childrenByNode.put(cat.getName(), tempList);
		}
		
		this.context = c;
		
	}	
	
	public int getSelectedRegionIndex() {
		return selectedRegionIndex;
	}
	
	public int getSelectedChildIndex() {
		return selectedChildIndex;
	}
	
	public int getCountryId() {
		return countryId;
	}
	
	/**
	 * Removes every path entry after index position, clearing the region or child index when its
	 * entry goes. Example: path [country, region, city] with position 0 removes index 2 then 1,
	 * leaving [country] with both indices at -1. A path with at most position plus one entries is
	 * unchanged.
	 */
	public void trimPathTo(int position) {
		if(selectedPath.size()>=position+1) {
			for(int i = selectedPath.size()-1; i > (position); i--){
					selectedPath.remove(i);
					if(i == 2) {
						selectedChildIndex = -1;
					}
					if(i == 1) {
						selectedRegionIndex = -1;
					}
			}
		}
		
	}
	
	/**
	 * Trims the path exactly as trimPathTo does, then appends the chosen name: position 0 adds
	 * regions[index] and records the region index, position 1 adds a city of the recorded region.
	 * Any other position only trims.
	 */
	public void selectItem(int position, int index) {
		if(selectedPath.size()>=position+1) {
			for(int i = selectedPath.size()-1; i > (position); i--){
					selectedPath.remove(i);
					if(i == 2) {
						selectedChildIndex = -1;
					}
					if(i == 1) {
						selectedRegionIndex = -1;
					}
			}
		}
		switch(position) {
		case 0:
			selectedPath.add(((State)regions.get(index)).getName());
			selectedRegionIndex = index;
			break;
		case 1:
			// Needs a region chosen first; with selectedRegionIndex still -1 this get throws
			// IndexOutOfBoundsException.
			selectedPath.add(((Location)(((List)childLists.get(selectedRegionIndex))).get(index)).getName());
			selectedChildIndex = index;
			break;
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) childrenByNode.get(selectedPath.get(groupPosition))).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are row positions and shift as the path changes; hasStableIds reports false to
		// match.
		long id = childPosition;
		return id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String name = ((NamedEntity)getChild(groupPosition, childPosition)).getName();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.row_expendable_localization_child, null);
		}
		TextView name2 = (TextView) convertView.findViewById(R.id.textViewRowExpLocalChildName);
		name2.setText(name);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A name that is not a key of childrenByNode, such as a chosen location, has no children.
		String groupName = (String) selectedPath.get(groupPosition);
		List children = (List) childrenByNode.get(groupName);
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return selectedPath.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return selectedPath.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String name = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.row_expendable_localization_group, null);
		}
		TextView name2 = (TextView) convertView.findViewById(R.id.textViewRowExpLocalGroupName);
		name2.setText(name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
