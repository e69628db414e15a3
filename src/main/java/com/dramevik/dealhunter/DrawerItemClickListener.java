/*
 * Maps a clicked position in the drawer list or FragmentMenu to a DealHunter screen, in drawer
 * item order: 0 offers, 1 search, 2 subscriptions, 3 settings. Any other position only closes the
 * drawer.
 */
package com.dramevik.dealhunter;

import android.view.View;
import android.widget.AdapterView;

public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final DealHunter activity;
	
	public DrawerItemClickListener(DealHunter activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (position) {
			case 0:
				DealHunter.showOffers(activity, false); break;
			case 1:
				activity.showSearch(); break;
			case 2:
				activity.showSubscriptions(); break;
			case 3:
				activity.showSettings(); break;
		}
		
		// drawerLayout is null in the menu-fragment layout, so closeDrawers() runs only with the drawer.
		if (activity.drawerLayout != null)
			activity.drawerLayout.closeDrawers();
	}
}
