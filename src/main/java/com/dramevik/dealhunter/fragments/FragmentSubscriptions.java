/*
 * Lists the wanted items from the repository, with an add button and a long-press menu to edit or
 * remove one. The hosting activity must implement both WantedListener and View.OnClickListener;
 * onAttach stores it as the edit listener and as the add button's click handler, which
 * onCreateView then attaches. The list object given to SubscriptionsAdapter is kept, and
 * refreshSubscriptions refills it in place and switches between the list and the empty message.
 * The instance is retained across configuration changes while its views are rebuilt.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.SubscriptionsAdapter;
import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.Wanted;

import java.util.List;

public class FragmentSubscriptions extends Fragment {
	private SubscriptionsAdapter subscriptionAdapter;
	private HunterDao offerRepository;
	private TextView emptyTextView;
	private List subscriptions;
	private Context context;
	/**
	 * The hosting activity, set in onAttach; the lifecycle runs that before onCreateView, so the
	 * add button gets it.
	 */
	private View.OnClickListener addClickListener;
	WantedListener listener;
	ListView listView;
	private ImageButton addButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_subscriptions, container, false);

		emptyTextView = (TextView)v.findViewById(R.id.textViewSubscriptionsNoSubsriptions);
		addButton = (ImageButton)v.findViewById(R.id.imageButtonAddSubscription);
		addButton.setTag("imageButtonAdd");
		addButton.setOnClickListener(addClickListener);

		listView = (ListView)v.findViewById(R.id.listViewSubscriptions);

		// get the datastore connection
		offerRepository = ((DealHunterApp)((Activity)context).getApplication()).getRepository();

		// The adapter keeps this list object, so refreshSubscriptions must clear and refill it
		// rather than assign a new list.
		subscriptions = offerRepository.getAllWanted();
		subscriptionAdapter = new SubscriptionsAdapter(context, subscriptions);
		listView.setAdapter(subscriptionAdapter);
		listView.setOnItemClickListener(new SubscriptionItemClickListener(this));

		// Called right away to set the empty-state visibility, and it reloads the list that was
		// just fetched.
		refreshSubscriptions();

		if (savedInstanceState != null) {
			int listViewPosition = savedInstanceState.getInt("bundleListViewPosition");
			int listViewY = savedInstanceState.getInt("bundleListViewY");

			// Restores the first visible row and its pixel offset saved in onSaveInstanceState.
			listView.setSelectionFromTop(listViewPosition, listViewY);
		}

		return v;
	}

	/**
	 * Reloads all wanted items into the shared list and shows the empty message in place of the
	 * list when there are none, e.g. after removing the last one.
	 */
	public void refreshSubscriptions() {
		subscriptions.clear();
		subscriptions.addAll(offerRepository.getAllWanted());
		subscriptionAdapter.notifyDataSetChanged();

		if (subscriptions.size() == 0) {
			emptyTextView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyTextView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Records the scroll as the first visible row plus the top offset of its view; an empty
		// list has no child, so the offset is 0.
		int list_view_position = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int list_view_y = (v == null) ? 0 : v.getTop();
		
		bundle.putInt("bundleListViewPosition", list_view_position);
		bundle.putInt("bundleListViewY", list_view_y);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Menu item ids are the array indices, and onContextItemSelected maps 0 to edit and 1 to remove. Reordering
		// the string array changes which action runs.
		if (v.getId()==R.id.listViewSubscriptions) {
			String[] menuItems = getResources().getStringArray(R.array.list_view_subscriptions_array);
			for (int i = 0; i<menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	// listview long press menu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemIndex = item.getItemId();
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		HunterDao offerRepository = ((DealHunterApp)getActivity().getApplication()).getRepository();
		// info.position is the long-pressed row, read back through the list view's adapter.
		Wanted selectedItem = (Wanted)listView.getItemAtPosition(info.position);
		switch (menuItemIndex) {
			case 0: // edit
				// Editing is handed to the activity; nothing changes here.
				listener.onWantedSelected(selectedItem);
				break;
			case 1: // remove
				// Deletes by id, then refreshSubscriptions reloads from the repository so the row
				// disappears.
				offerRepository.deleteWanted(selectedItem.getId());
				refreshSubscriptions();
				break;
		}
		
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = activity;
		
		try {
			// A host missing either interface fails here with a ClassCastException naming the
			// activity.
			listener = (WantedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement WantedListener");
		}

		// get the click listener
		try {
			addClickListener = (View.OnClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnClickListener");
		}
	}
}
