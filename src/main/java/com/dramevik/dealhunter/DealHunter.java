/*
 * Runs the main screen: one fragment at a time is shown in second_frame, and fragment callbacks,
 * menu clicks and Back presses are routed to it. When the layout has no first_frame, navigation
 * comes from a drawer built here; otherwise a FragmentMenu is put in first_frame, and either way
 * DrawerItemClickListener calls showOffers, showSearch, showSubscriptions or showSettings. Those
 * four reuse one tagged fragment each: they pop one back-stack entry, then either create the
 * fragment or hide the current one and show the kept one. Subscription editing, offers for one
 * Wanted and the web view instead replace second_frame and go on the back stack, so Back returns
 * to the previous screen.
 */
package com.dramevik.dealhunter;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.database.LocalizationListener;
import com.dramevik.dealhunter.fragments.DialogFragmentSplashScreen;
import com.dramevik.dealhunter.fragments.FragmentFilterViewBase;
import com.dramevik.dealhunter.fragments.FragmentMenu;
import com.dramevik.dealhunter.fragments.FragmentOffers;
import com.dramevik.dealhunter.fragments.FragmentSettings;
import com.dramevik.dealhunter.fragments.FragmentSubscriptions;
import com.dramevik.dealhunter.fragments.FragmentWebView;
import com.dramevik.dealhunter.fragments.OfferSelectListener;
import com.dramevik.dealhunter.fragments.ResetListener;
import com.dramevik.dealhunter.fragments.SearchListener;
import com.dramevik.dealhunter.fragments.WantedListener;
import com.dramevik.dealhunter.model.Category;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;
import com.dramevik.dealhunter.service.AlarmReceiver;

import java.util.ArrayList;

public class DealHunter extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LocalizationListener, OfferSelectListener, WantedListener, ResetListener, SearchListener {
	private DealHunterApp app;
	private HunterDao repository;
	/**
	 * Package-private so DrawerItemClickListener can close it; it is null in the layout with
	 * first_frame, and every use checks for that.
	 */
	DrawerLayout drawerLayout;
	/**
	 * Also null in the menu layout, which is why onOptionsItemSelected, onPostCreate and
	 * onConfigurationChanged check it before forwarding.
	 */
	private ActionBarDrawerToggle drawerToggle;
	private ListView drawerList;
	private ArrayList drawerItems;
	/**
	 * Set by the first Back press that reaches the quit step; a second such press while it is set
	 * finishes the activity. It is cleared only when Back pops the back stack.
	 */
	private boolean backPressedOnce = false;
	/**
	 * Set in onNewIntent and consumed by the next onResume, which refreshes the offers.
	 */
	private boolean openedFromNotification = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hunter);
		app = (DealHunterApp)getApplication();
		repository = app.getRepository();
		
		// first_frame exists in only one of the activity_hunter layouts; when it is missing,
		// navigation is a drawer, otherwise it is a FragmentMenu.
		if (findViewById(R.id.first_frame) == null) {
			drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
			drawerList = (ListView)findViewById(R.id.left_drawer);
			
			// The order matters: positions 0 to 3 (offers, search, subscriptions, settings) are
			// what DrawerItemClickListener and onItemClick switch on.
			drawerItems = new ArrayList(4);
			drawerItems.add(new Category(R.string.offers, R.drawable.ic_offers));
			drawerItems.add(new Category(R.string.search, R.drawable.ic_action_search));
			drawerItems.add(new Category(R.string.subscriptions, R.drawable.ic_action_subscriptions));
			drawerItems.add(new Category(R.string.settings, R.drawable.ic_action_settings));
			
			IconListAdapter adapter = new IconListAdapter(this, drawerItems);
			drawerList.setAdapter(adapter);
			drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
			
			// The two strings are the open and close content descriptions for the toggle. The
			// toggle also needs onOptionsItemSelected, onPostCreate and onConfigurationChanged
			// forwarded to it.
			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
					R.string.abc_action_bar_home_subtitle_description_format, 
					R.string.abc_action_bar_home_description);
			// As the drawer listener, the toggle follows each open and close and updates the home
			// indicator to match.
			drawerLayout.setDrawerListener(drawerToggle);
			
			// Shows the home button that the toggle uses to open and close the drawer.
			getSupportActionBar().setDisplayUseLogoEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		} else {
			FragmentMenu fragment = new FragmentMenu();
			// The menu fragment gets the same listener as the drawer list, so both layouts
			// navigate the same way.
			fragment.setItemClickListener(new DrawerItemClickListener(this));
			
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// This runs on every onCreate, including recreation after rotation, so a new menu
			// fragment replaces the restored one under the same tag.
			fragmentTransaction.replace(R.id.first_frame, fragment, "fragmentMenu");
			fragmentTransaction.commit();
		}
		
        // -1 is returned only when the key is missing, so a negative value marks the first launch.
        int chosenCountry = app.getPreferences().getInt("pref_country", -1);
        
        // first launch: default country and periodic offer checks
        if (chosenCountry < 0) {
    		SharedPreferences.Editor editor = app.getPreferences().edit();
    		editor.putInt("pref_country", 1);
    		// commit writes synchronously before it returns, unlike apply.
    		editor.commit();
    		
        	Intent intent = new Intent(this, AlarmReceiver.class);
        	// FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for AlarmReceiver with
        	// request code 0, so repeating this step still leaves one alarm.
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        	AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        	// 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes; the first check is due one
        	// interval from now, not at once.
        	final int checkIntervalMillis = 1000 * 60 * 30;
        	// setInexactRepeating lets the system shift and batch deliveries; RTC_WAKEUP wakes the
        	// device when a delivery is due.
        	alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkIntervalMillis, checkIntervalMillis, pendingIntent);
        }
        
        // While localization is needed, the splash dialog takes over and offers are shown later
        // from onLocalizationComplete. With a saved state the previous screen comes back with the saved
        // state, so offers are not added on top of it.
        if (app.getStore().start(this)) {
        	DialogFragmentSplashScreen dialog = new DialogFragmentSplashScreen();
        	// onLocalizationComplete finds this dialog again by this tag so it can dismiss it.
        	dialog.show(getSupportFragmentManager(), "dialogFragmentSplashScreenTag");
        } else if (savedInstanceState == null) {
        	showOffers(false);
        }
        
        // Hidden on every onCreate, whichever branch ran above.
        findViewById(R.id.startAppBanner).setVisibility(View.GONE);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home button to open or close the drawer; without a
		// drawer, every item goes to the superclass.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
			return true;

		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public void onSaveInstanceState(Bundle outState) {
		// Only the focused view's id and, for an EditText, its selection start are saved, and
		// onPostCreate reads them back. With no focused view, neither key is written.
		super.onSaveInstanceState(outState);
		View view = this.getCurrentFocus();
		
		if (view != null) {
			outState.putInt("bundleFocus", view.getId());
			
			if (view instanceof EditText) {
				EditText editText = (EditText)view;
				outState.putInt("bundleTextPosition", editText.getSelectionStart());
			}	
		}
	}
	
	@Override 
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override 
	public void onPostCreate(Bundle savedInstanceState) {
	    // Runs after onRestoreInstanceState, so the restored views exist when focus and selection
	    // are applied.
	    super.onPostCreate(savedInstanceState);
	    
	    if (savedInstanceState != null) {
	    	// A missing bundleFocus key reads as 0 from getInt.
	    	View focusedView = this.findViewById(savedInstanceState.getInt("bundleFocus"));
	    	
	    	if (focusedView != null) {
	    		focusedView.requestFocus();
	    		
	    		if (focusedView instanceof EditText) {
	    			EditText textView = (EditText)focusedView;
	    			// A missing bundleTextPosition also reads as 0, which puts the cursor at the
	    			// start.
	    			textView.setSelection(savedInstanceState.getInt("bundleTextPosition"));	
	    		}
	    	}
	    }
	    
	    // Calling syncState here matches the indicator to the drawer's restored open or closed
	    // state.
	    if (drawerToggle != null)
	    	drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if (drawerToggle != null)
	    	drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object tag = parent.getTag();
		
		// Only lists tagged FragmentMenu.listViewTag navigate here. Positions follow the drawer
		// item order, and any other position does nothing.
		if (tag.equals(FragmentMenu.listViewTag)) {
			switch (position) {
				case 0:
					showOffers(false); break;
				case 1:
					showSearch(); break;
				case 2:
					showSubscriptions(); break;
				case 3:
					showSettings(); break;
			}	
		}
	}
	
	final void showSearch() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// popBackStack only queues the pop, so the lookup below still sees the fragments as they
		// were before it; the commit below is queued after the pop.
		fragmentManager.popBackStack();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// The search fragment is reused by tag. The same FragmentFilterViewBase class also serves
		// subscription editing under another tag.
		FragmentFilterViewBase fragmentSearch = (FragmentFilterViewBase)getSupportFragmentManager().findFragmentByTag("fragmentSearch");
		
		if (fragmentSearch == null) {
			FragmentFilterViewBase fragment = new FragmentFilterViewBase();
			fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentSearch");
			fragmentTransaction.commit();	
		} else {
			// A visible search fragment is already on screen, so nothing is committed.
			if (!fragmentSearch.isVisible()) {
				// Hides whatever currently sits in second_frame, then shows the kept fragment with
				// its state intact.
				fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.second_frame));
				fragmentTransaction.show(fragmentSearch);
				fragmentTransaction.commit();
			}
		}
	}
	
	/**
	 * Follows showSearch step for step, for the settings fragment.
	 */
	final void showSettings() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		fragmentManager.popBackStack();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		FragmentSettings fragmentSettings = (FragmentSettings)fragmentManager.findFragmentByTag("fragmentSettings");
		
		if (fragmentSettings == null) {
			FragmentSettings fragment = new FragmentSettings();
			fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentSettings");
			fragmentTransaction.commit();	
		} else {
			if (!fragmentSettings.isVisible()) {
				fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.second_frame));
				fragmentTransaction.show(fragmentSettings);
				fragmentTransaction.commit();
			}
		}
	}
	
	/**
	 * Same steps as showSearch, for subscriptions; onFilterReset also lands here.
	 */
	final void showSubscriptions() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		fragmentManager.popBackStack();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		FragmentSubscriptions fragmentSubscriptions = (FragmentSubscriptions)fragmentManager.findFragmentByTag("fragmentSubscriptions");
		
		if (fragmentSubscriptions == null) {
			FragmentSubscriptions fragment = new FragmentSubscriptions();
			fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentSubscriptions");
			fragmentTransaction.commit();	
		} else {
			if (!fragmentSubscriptions.isVisible()) {
				fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.second_frame));
				fragmentTransaction.show(fragmentSubscriptions);
				fragmentTransaction.commit();
			}
		}
	}
	
	/**
	 * A null target, as from the add button, opens an empty editor; a non-null one is passed as
	 * parcelableWanted so it can be edited.
	 */
	private void showSubscriptionEdit(Wanted target) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		FragmentFilterViewBase oldFragment = (FragmentFilterViewBase) getSupportFragmentManager().findFragmentByTag("fragmentSubscriptionsEdit");
		
		// The old editor is removed, so every call builds a new fragment with its own arguments
		// instead of reusing the previous one.
		if (oldFragment != null) {
			fragmentTransaction.remove(oldFragment);
		}

		FragmentFilterViewBase fragment = new FragmentFilterViewBase();
		
		if (target != null) {
			Bundle args = new Bundle();
			args.putParcelable("parcelableWanted", target);
			fragment.setArguments(args);
		}
		
		fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentSubscriptionsEdit");
		// On the back stack, so Back, or the pop at the start of the next top-level show method,
		// returns to the screen shown before.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	// gives the drawer listener access to the private showOffers
	static void showOffers(DealHunter activity, boolean isRefresh) {
		activity.showOffers(isRefresh);
	}
	
	/**
	 * isRefresh matters only when the offers fragment exists and its isVisible() returns true. In that
	 * case the list is reloaded in place.
	 */
	private void showOffers(boolean isRefresh) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// Unlike the other show methods, this pop runs at once, so findFragmentByTag and isVisible
		// below see the screen left after leaving a detail view.
		fragmentManager.popBackStackImmediate();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		FragmentOffers fragmentOffers = (FragmentOffers)fragmentManager.findFragmentByTag("fragmentOffers");
		
		if (fragmentOffers == null) {
			FragmentOffers fragment = new FragmentOffers();
			fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentOffers");
			fragmentTransaction.commit();	
		} else {
			if (!fragmentOffers.isVisible()) {
				fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.second_frame));
				fragmentTransaction.show(fragmentOffers);
				fragmentTransaction.commit();
			} else if (isRefresh) {
				fragmentOffers.refreshOffers();
			}
		}
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears notification id 1 every time offers are shown, whichever branch ran.
		notificationManager.cancel(1);
	}
	
	/**
	 * Removes the tagged offers fragment and adds one limited by bundleWantedId under the same
	 * tag; Back undoes the whole transaction and brings the removed fragment back.
	 */
	private void showOffersForWantedId(long wantedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		FragmentOffers oldFragment = (FragmentOffers) getSupportFragmentManager().findFragmentByTag("fragmentOffers");
		
		if (oldFragment != null) {
			fragmentTransaction.remove(oldFragment);
		}
		
		Bundle args = new Bundle();
		args.putLong("bundleWantedId", wantedId);
		FragmentOffers fragment = new FragmentOffers();
		fragment.setArguments(args);
		
		fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentOffers");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	/**
	 * Opens found.getLink() in a new FragmentWebView, then marks the offer seen in the repository.
	 */
	private void showWebView(Found found) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		FragmentWebView oldFragment = (FragmentWebView) getSupportFragmentManager().findFragmentByTag("fragmentWebView");
		
		if (oldFragment != null) {
			fragmentTransaction.remove(oldFragment);
		} 
		
		Bundle args = new Bundle();
		args.putString("bundleURL", found.getLink());
		FragmentWebView fragment = new FragmentWebView();
		fragment.setArguments(args);
		
		fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentWebView");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
		repository.markSeen(found);
	}
	
	/**
	 * Like showOffersForWantedId, but passes the whole Wanted as parcelableWanted; reached from
	 * onWantedSubmitted.
	 */
	private void showOffersForWanted(Wanted target) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		FragmentOffers oldFragment = (FragmentOffers) getSupportFragmentManager().findFragmentByTag("fragmentOffers");
		
		if (oldFragment != null) {
			fragmentTransaction.remove(oldFragment);
		} 
		
		Bundle args = new Bundle();
		args.putParcelable("parcelableWanted", target);
		FragmentOffers fragment = new FragmentOffers();
		fragment.setArguments(args);
		
		fragmentTransaction.replace(R.id.second_frame, fragment, "fragmentOffers");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		
		// Only views tagged imageButtonAdd react, and they open an empty subscription editor.
		if (tag.equals("imageButtonAdd")) {
			showSubscriptionEdit(null);
		}
	}
	
	@Override
	public void onWantedSelected(Wanted target) {
		showSubscriptionEdit(target);
	}
	
	@Override
	public void onWantedIdSelected(long wantedId) {
		showOffersForWantedId(wantedId);
	}
	
	@Override
	public void onWantedSubmitted(Wanted target) {
		showOffersForWanted(target);
	}
	
	@Override
	public void onBackPressed() {
		boolean isRespondedTo = false;
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Checks in this order: web view history, back stack, drawer, then press Back twice to
		// quit.
		Fragment fragment = fragmentManager.findFragmentById(R.id.second_frame);
		
		if (fragment instanceof FragmentWebView) {
			FragmentWebView fragmentWebView = (FragmentWebView)fragment;
			
			// When goBackIfPossible returns true, the page has gone back and this press is used
			// up.
			if (fragmentWebView.goBackIfPossible())
				isRespondedTo = true;
		}
		
		if (!isRespondedTo) {
			// Example with an empty back stack and the drawer closed: the first Back opens the
			// drawer, the second shows the toast, and the third finishes the activity. Without a
			// drawer, the first press shows the toast.
			if (!fragmentManager.popBackStackImmediate()) {
				if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.openDrawer(Gravity.START);
				} else { 
					if (backPressedOnce) {
						super.onBackPressed();
					} else {
						backPressedOnce = true;
						Toast.makeText(this, getResources().getString(R.string.press_back_to_quit), Toast.LENGTH_SHORT).show();
					}	
				}
			} else {
				// A successful pop resets the quit state, so the toast has to appear again before
				// the app can be left.
				backPressedOnce = false;
			}
		}
	}
	
	@Override 
	public void onOfferSelected(Found found) {
		showWebView(found);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    // Only the notificationClicked action sets the flag; onNewIntent runs before onResume,
	    // which then acts on it.
	    if (intent != null && "notificationClicked".equals(intent.getAction())) {
	        openedFromNotification = true;
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (openedFromNotification) {
			// true reloads the offers list in place when it is already visible.
			showOffers(true);
			openedFromNotification = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onLocalizationComplete(long numberOfRecords) {
		// The loader calls this on its worker thread; fragments change only on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Fragment dialogSplash = getSupportFragmentManager().findFragmentByTag("dialogFragmentSplashScreenTag");
				
				// With no splash dialog present, nothing is done here.
				if (dialogSplash != null && dialogSplash instanceof DialogFragmentSplashScreen) {
					((DialogFragmentSplashScreen)dialogSplash).dismiss();
					showOffers(false);
				}
			}
		});
	}

	@Override
	public void onFilterReset() {
		// Resetting a filter returns to the subscriptions list.
		showSubscriptions();
	}
}
