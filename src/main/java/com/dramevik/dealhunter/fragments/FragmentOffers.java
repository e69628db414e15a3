/*
 * Shows found offers in one of three modes, chosen from the arguments in onCreateView and kept in
 * wantedId: 0 for all visible offers, a positive id for one wanted item's offers, and -1 for
 * search results. Search mode starts DealHunterService and listens through OffersSearchReceiver
 * for the search-done and service-done broadcasts, only while resumed. The sort dialog, the menu
 * listener and the list click listener are separate classes that read and change this fragment's
 * package-private fields, so offers, offerAdapter, wantedId and sortMode are shared state.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.FoundComparator;
import com.dramevik.dealhunter.OffersAdapter;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;
import com.dramevik.dealhunter.service.DealHunterService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentOffers extends Fragment {
	HunterDao offerRepository;
	OffersAdapter offerAdapter;
	Context context;
	List offers;
	/**
	 * -1 marks search mode, 0 the general list and a positive value one wanted item's offers;
	 * onCreateView, the menu handlers and onSaveInstanceState all branch on it.
	 */
	long wantedId = -1;
	/**
	 * True after onCreateView took the search branch; while it is true, a later onCreateView keeps
	 * the existing list and adapter instead of making new ones.
	 */
	boolean hasWanted = false;
	/**
	 * Passed to FoundComparator; refreshOffers restores 1, search results switch to 2, and the
	 * value is saved across recreation.
	 */
	int sortMode = 1;
	/**
	 * When true, the next onCreateView skips loading and sorting and reuses offers and
	 * offerAdapter as they are; it is cleared at the end of that call, so only one view creation
	 * is skipped.
	 */
	boolean skipRefresh = false;
	ProgressBar progressBar;
	OfferSelectListener listener;
	ListView listView;
	SortListener sortListener = new OffersSortListener(this);
	MenuItem.OnMenuItemClickListener menuItemClickListener = new OffersMenuItemClickListener(this);
	TextView emptyTextView;
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private BroadcastReceiver updateReceiver = new OffersSearchReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.dramevik.dealhunter.action.searchdone");
		intentFilter.addAction("com.dramevik.dealhunter.action.servicedone");
		// context is set in onAttach, which the fragment lifecycle runs before onCreate, so both
		// uses here rely on that order.
		localBroadcastManager = LocalBroadcastManager.getInstance(context);

		if (savedInstanceState != null) {
			sortMode = savedInstanceState.getInt("bundleSortMode");
		}

		// get the datastore connection
		offerRepository = ((DealHunterApp)((Activity)context).getApplication()).getRepository();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_offers, container, false);
		
		listView = (ListView)v.findViewById(R.id.listViewOffers);
		emptyTextView = (TextView)v.findViewById(R.id.textViewOffersNoOffers);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBarOffers);
		
		if (!skipRefresh) {
			// get args
			 Bundle args = getArguments();
	
			 if (!hasWanted) {
				 // The adapter wraps this same list object, so later clear and addAll calls on
				 // offers are what it shows after notifyDataSetChanged.
				 offers = new ArrayList(60);
				 offerAdapter = new OffersAdapter(context, offers);
			 }
			 
			 if (args != null) {
				// A missing key reads as 0, which falls into the search branch below.
				wantedId = args.getLong("bundleWantedId", 0);
				
				// figure out whether the list should be wanted based or general
				if (wantedId > 0) {
					hasWanted = false;
					offers.addAll(offerRepository.getByWantedIdAndVisible(wantedId, true));
				} else {
					hasWanted = true;
					
					Wanted wanted = args.getParcelable("parcelableWanted");
					wantedId = -1;
					
					// restore the saved list
					if (savedInstanceState != null) {
						// Search results exist only in memory, so they come back only from the
						// list onSaveInstanceState stored.
						ArrayList foundList = savedInstanceState.getParcelableArrayList("parcelableListFound");
					
						if (foundList != null) {
							offers.clear();
							offers.addAll(foundList);
							offerAdapter.notifyDataSetChanged();
						}
					}
					
					// An empty list means no results yet: the progress bar replaces the list and
					// the service is asked to search for the wanted item.
					if (offers.isEmpty()) {
						progressBar.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						
						// search results use sort mode 2
						sortMode = 2;
						
						// launch the service for the provided wanted
						Intent intent = new Intent(context, DealHunterService.class);
						intent.putExtra("parcelableWanted", wanted);
						context.startService(intent);
					}
				}
			} else {
				// No arguments at all means the general list of every visible offer.
				wantedId = 0;
				hasWanted = false;
				offers.addAll(offerRepository.getByVisible(true));
				offerAdapter.notifyDataSetChanged();
			}
			 
			offerAdapter.sort(new FoundComparator(sortMode));
		}
		
		listView.setAdapter(offerAdapter);
		listView.setOnItemClickListener(new OfferClickListener(this));

		// Reattach the listener to a sort dialog that survived a recreation
		SortDialogFragment sortDialog = (SortDialogFragment) getChildFragmentManager().findFragmentByTag("sortDialogFragment");
		if (sortDialog != null) {
			sortDialog.setSortListener(sortListener);
		}

		// set no offers information
		if (offerRepository.getAllWanted().size() == 0 && wantedId == 0) {
			// Only the general list (wantedId 0) reaches this, when no wanted items exist at all.
			listView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(R.string.no_subscriptions);
		} else if (offers.size() == 0 && wantedId != -1) {
			// An empty search list (wantedId -1) is left out here, because its progress bar is
			// showing instead.
			listView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(R.string.no_offers_found);
		}
		
		// cancel possible notification
		NotificationManager notMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 1 each time the list is shown.
		notMan.cancel(1);
		
		this.setHasOptionsMenu(true);

		if (savedInstanceState != null) {
			int list_view_position = savedInstanceState.getInt("bundleListViewPosition");
			int list_view_y = savedInstanceState.getInt("bundleListViewY");
			// Restores the scroll from the saved first visible row and its top pixel offset.
			listView.setSelectionFromTop(list_view_position, list_view_y);
		}
		
		// set update time to yesterday
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		// Passes the moment exactly one day before now, computed with Calendar.add on DATE.
		offerRepository.markSeenBefore(c.getTime());
		
		skipRefresh = false;
		
	    return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Registered here because listView exists only after onCreateView; long presses then open
		// the menu from onCreateContextMenu.
		this.registerForContextMenu(listView);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_offers, menu);
		
		for (int i = 0; menu.size() > i; i++) {
			MenuItem item = menu.getItem(i);
			
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setOnMenuItemClickListener(menuItemClickListener);
			
			// Visibility is only ever set to true here, for wantedId 0 or positive; in search mode
			// each item keeps the visibility its menu resource gives it.
			if (wantedId >= 0) {
				item.setVisible(true);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// listView is null if the view was never created, and then nothing is saved.
		if (listView != null) {
			int list_view_position = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// With no child row the list is empty, so the offset falls back to 0.
			int list_view_y = (v == null) ? 0 : v.getTop();
	
			if (wantedId == -1) {
				// Only search results are stored, since the other modes reload from the
				// repository; the cast needs offers to be the ArrayList made in onCreateView.
				bundle.putParcelableArrayList("parcelableListFound", (ArrayList)offers);
			}
			bundle.putInt("bundleSortMode", sortMode);
			bundle.putInt("bundleListViewPosition", list_view_position);
			bundle.putInt("bundleListViewY", list_view_y);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 0 is the remove entry handled in onContextItemSelected.
		menu.add(Menu.NONE, 0, 0, R.string.remove);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemIndex = item.getItemId();
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		HunterDao offerRepository = ((DealHunterApp)getActivity().getApplication()).getRepository();
		Found selectedItem = (Found)listView.getItemAtPosition(info.position);
		switch (menuItemIndex) {
			case 0: // remove
				// Hides the offer in the repository first, then drops it from the adapter so the
				// row goes away without a reload.
				offerRepository.setVisible(selectedItem, false);

				offerAdapter.remove(selectedItem);
				
				break;
		}
		
		return true;
	}

	/**
	 * Switches back to the general mode: reloads every visible offer into the shared list, sets
	 * wantedId to 0 and sortMode to 1, and sorts again. The list is made visible only when offers
	 * exist; an empty result leaves the views as they were.
	 */
	public void refreshOffers() {
		offers.clear();
		offers.addAll(offerRepository.getByVisible(true));
		wantedId = 0;
		
		if (offers.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		}

		offerAdapter.notifyDataSetChanged();
		
		// back to the default sort mode
		sortMode = 1;
		offerAdapter.sort(new FoundComparator(sortMode));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// get the offer click listener
		try {
			listener = (OfferSelectListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the activity, so a host without OfferSelectListener
			// fails at attach time.
			throw new ClassCastException(activity.toString()
					+ " must implement OfferSelectListener");
		}
		
		context = activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with the unregister in onPause, so broadcasts sent while the fragment is paused
		// do not reach it.
		localBroadcastManager.registerReceiver(updateReceiver, intentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		localBroadcastManager.unregisterReceiver(updateReceiver);
	}

	/**
	 * Dialog that lists R.array.sort_list and passes clicks to SortDialogClickListener. The caller
	 * sets sortListener after constructing it; after a recreation the framework uses the empty
	 * constructor and FragmentOffers.onCreateView sets it again.
	 */
	public static class SortDialogFragment extends DialogFragment {
		SortListener sortListener;
		/**
		 * Null when the framework rebuilt the dialog through the empty constructor.
		 */
		final FragmentOffers offersFragment;

		public SortDialogFragment(FragmentOffers offersFragment) {
			super();
			this.offersFragment = offersFragment;
		}

		public SortDialogFragment() {
			this(null);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// SortDialogClickListener gets this dialog, so it can reach sortListener and
			// offersFragment.
			builder.setTitle(R.string.sort).setItems(R.array.sort_list, new SortDialogClickListener(this));
			return builder.create();
		}

		public void setSortListener(SortListener sortListener) {
			this.sortListener = sortListener;
		}
	}
}
