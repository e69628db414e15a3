/*
 * Runs saved searches in the background and reports when they are done. onStartCommand checks
 * connectivity and then does one of three things: runs a search passed in the extras, runs every
 * stored search on a manual request, or, when started without extras, runs every stored search if
 * no tasks are active and the wifi preference allows. startSearch builds one request per selected
 * site and starts a thread for each. onTaskStarted, onResultStored and onTaskFinished update the
 * activeTasks and pendingNotifyTime counters under the service lock. When the count of active
 * tasks drops to zero, the service releases the wake lock, broadcasts that it is done and, if
 * results were stored, posts a notification.
 */
package com.dramevik.dealhunter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevik.dealhunter.DealHunter;
import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.api.AllegroApiClient;
import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.SiteFlags;
import com.dramevik.dealhunter.model.State;
import com.dramevik.dealhunter.model.Wanted;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DealHunterService extends Service {
	/**
	 * Static, so the application and the repository fetched in onCreate are shared by every
	 * service instance in the process.
	 */
	private static DealHunterApp app;
	
	static AllegroApiClient allegroClient;
	
	static HunterDao repository;
	
	/**
	 * Built once when the class loads and shared by every instance.
	 */
	static HttpClient httpClient;
	
	static {
		// Registers only plain http on port 80, which matches the http URLs that startSearch
		// builds.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		HttpParams params = new BasicHttpParams();
		// Socket reads and connection attempts each time out after 15000 ms.
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		// Caps the pool at 100 connections overall and 10 per route; the thread-safe connection
		// manager lets several threads use the client at once.
		ConnManagerParams.setMaxTotalConnections(params, 100);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, true);
		// Sends a desktop browser user-agent string with every request.
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36");
		
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(manager, params);
	}
	
	/**
	 * Number of running search tasks; 0 lets a start without extras begin a new round of searches.
	 */
	int activeTasks = 0;
	/**
	 * Number of results stored in the current round; any value above 0 makes the last finishing
	 * task post a notification.
	 */
	long pendingNotifyTime = 0;
	/**
	 * Reloaded from preferences on each onStartCommand and defaults to false.
	 */
	boolean wifiOnly = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
	
	@Override
    public void onCreate() {
		super.onCreate();
		// Only the first instance fills the static fields; later instances reuse them.
		if(this.app == null) {
			this.app = (DealHunterApp)getApplication();
		}
		if(repository == null) {
			this.repository = this.app.getRepository();
		}
	}
	
	@Override
    public void onDestroy() {
		// Frees the wake lock if it is still held when the service is destroyed.
		AlarmReceiver.releaseWakeLock();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.wifiOnly = this.app.getPreferences().getBoolean("pref_wifi_only", false);
		
		ConnectivityManager cm = 
        (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		NetworkInfo wifiNetwork = null;  
		    
		// Without a connected network no search runs; the else branch broadcasts the done action
		// and releases the wake lock.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
			
			// parcelableWanted and bundleManualUpdate may both be present, and each is handled in
			// turn.
			Bundle extras = intent.getExtras();
			if(extras != null) {
				Wanted wanted = (Wanted)extras.getParcelable("parcelableWanted");
				if(wanted != null) {	
					// Only country id 1 is searched; runAllSearches applies the same check.
					if(wanted.getCountryId() == 1) {
						// Passes autoUpdate false, while the runs over all stored searches pass
						// true.
						this.startSearch(wanted, false);
					} else {
						// A search in another country is not run, so release wakelock
						AlarmReceiver.releaseWakeLock();
					}
				}
				
				// A manual update ignores activeTasks and the wifi preference, so it can start
				// while earlier tasks are still running.
				if(extras.getBoolean("bundleManualUpdate")) {
					List<Wanted> wantedList = repository.getAllWanted();
					if(wantedList.size() > 0) {
						this.runAllSearches(wantedList);
					}
				}
			} else {
				// No extras passed, so the periodic update was started by AlarmReceiver
				
				// Only start a new update when no search tasks are running
				if(this.activeTasks == 0) {
					// Check if "update only on wifi" option is selected
					if(wifiOnly && (wifiNetwork == null || !wifiNetwork.isConnected())) {
						// Release wakelock as wifi network is not available,
						// but only if "update only on wifi" option is selected
						AlarmReceiver.releaseWakeLock();
						return START_NOT_STICKY;
					}
					
					List<Wanted> wantedList = repository.getAllWanted();
					if(wantedList.size() > 0) {
						this.runAllSearches(wantedList);
				    }
				}
			}
		} else {
			// No connection available, release wakelock
			Intent finished = new Intent("com.dramevik.dealhunter.action.servicedone");
			LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(finished);
			AlarmReceiver.releaseWakeLock();
		}
		
		// START_NOT_STICKY means the system does not restart the service after killing it; the
		// next alarm starts it again.
		return START_NOT_STICKY;
	}
	
	private void runAllSearches(List<Wanted> wantedList) {
		if(wantedList.size() == 0) {
			// Release wakelock as there are no items in Wanted table
			AlarmReceiver.releaseWakeLock();
		}

		boolean started = false;
		// Each search with country id 1 starts with autoUpdate true, and any other search is
		// skipped.
		for(int i = 0; wantedList.size() > i; i++) {
			Wanted wanted = wantedList.get(i);
			if(wanted.getCountryId() == 1) {
				this.startSearch(wanted, true);
				started = true;
			}
		}
		if(!started) {
			// Release wakelock as no search started (none is in country 1); otherwise the last
			// task releases it
			AlarmReceiver.releaseWakeLock();
		}
	}
	
	/**
	 * Builds one request per selected site. Keyword spaces become "+", dots become "%2E" and other
	 * reserved or non-ASCII characters are percent-encoded in UTF-8; for example, "lcd tv 32.5"
	 * becomes "lcd+tv+32%2E5" and "a&b" becomes "a%26b".
	 */
	private void startSearch(Wanted wanted, boolean autoUpdate) {
		// The site choice comes from the services field, decoded as bits by SiteFlags.
		SiteFlags flags = new SiteFlags(wanted.getServices());
		long cityId = wanted.getCityId();
    	long stateId = wanted.getStateId();
    	String keyword = wanted.getKeyword();
    	keyword = Uri.encode(keyword, " \t\n\r\f").replaceAll("\\s", "+");
    	keyword = keyword.replace(".", "%2E");
    	
    	// A mask with several bits set starts one request for each site, so a single Wanted can
    	// add up to three tasks.
    	if(flags.isOtherSite() == true) {
			new SearchThread(this, wanted, autoUpdate).start();
    	}
    	if(flags.isGumtree() == true) {
    		String url = "";
    		url += "http://www.gumtree.pl";
    		url += "/f-SearchAdRss?CatId=";
    		
    		// A city takes precedence over a state; either way its stored parent id goes into
    		// Location.
    		if(cityId > 0) {
    			Location location = this.repository.getCityById(wanted.getCityId());
    			// Every branch sends CatId=0.
    			url += "0";
    			url += "&Keyword=";
    			url += keyword;
    			url += "&Location=";
    			url += location.getParentId();
    		} else if(stateId > 0) {
    			State state = this.repository.getStateById(stateId);
    			url += "0";
    			url += "&Keyword=";
    			url += keyword;
    			url += "&Location=";
    			url += state.getParentId();
    		} else {
    			// With neither a city nor a state, Location is the fixed value 202.
    			url += "0";
    			url += "&Keyword=";
    			url += keyword;
    			url += "&Location=";
    			url += 202;
    		}
    		double minPrice = wanted.getMinPrice();
    		double maxPrice = wanted.getMaxPrice();
			
    		// A minimum of 0 or less becomes 0.01, so the minPrice parameter is sent every time.
    		if(minPrice <= 0) {
				minPrice = 0.01;
			}
			
			url += "&minPrice=";
			// The decimal point becomes %2C, an encoded comma: 150.5 gives 150%2C5 and 0.01 gives
			// 0%2C01.
			url += String.valueOf(minPrice).replace(".", "%2C");
			
			// A maximum of 0 or less leaves out the upper bound.
			if(maxPrice > 0) {
				url += "&maxPrice=";
				url += String.valueOf(maxPrice).replace(".", "%2C");
			}
			
			// For keyword "lcd tv", no city or state, a minimum of 0 and a maximum of 500, the
			// query is CatId=0&Keyword=lcd+tv&Location=202&minPrice=0%2C01&maxPrice=500%2C0; this
			// branch passes 1L where the isOlx branch passes 2L.
			new SearchPageThread(this, url, 1L, wanted, autoUpdate).start();
    	}
    	if(flags.isOlx() == true) {
    		String url = "";
    		url += "http://olx.pl";
    		url += "/";
    		
    		// A city slug forms the path if set, otherwise a state slug; with neither, the
    		// path stays at the root.
    		if(cityId > 0) {
    			Location location = this.repository.getCityById(wanted.getCityId());
    			url += location.getSlug();
    			url += "/";
    		} else if(stateId > 0) {
    			State state = this.repository.getStateById(stateId);
    			url += state.getSlug();
    			url += "/";
    		}
    		
    		// %5B, %5D and %3A are the encoded forms of [, ] and :, so this parameter reads
    		// search[dist].
    		url += "rss/?search%5Bdist%5D=";
    		url += String.valueOf(wanted.getDistance());
    		url += "&q=";
    		url += keyword;
    		
			double minPrice = wanted.getMinPrice();
			double maxPrice = wanted.getMaxPrice();
			
			if(minPrice <= 0) {
				minPrice = 0.01;
			}
			
			url += "&search%5Bfilter_float_price%3Afrom%5D=";
			// Unlike the isGumtree branch, this keeps the decimal point: 0.01 stays 0.01 and 500
			// becomes 500.0.
			url += String.valueOf(minPrice);
			
			if(maxPrice > 0) {
				url += "&search%5Bfilter_float_price%3Ato%5D=";
				url += String.valueOf(maxPrice);
			}
			
			// With a city slug, distance 10, keyword "lcd tv" and a minimum of 0, the path is the
			// slug followed by rss/ and the query is
			// search[dist]=10&q=lcd+tv&search[filter_float_price:from]=0.01, with the brackets and
			// colon percent-encoded.
			new SearchPageThread(this, url, 2L, wanted, autoUpdate).start();
    	}
	}
	
	/**
	 * Counts a search thread in activeTasks; its onTaskFinished balances it.
	 */
	final synchronized void onTaskStarted() {
		this.activeTasks++;
	}
	
	/**
	 * Counts a stored new result in pendingNotifyTime, under the same lock as onTaskFinished.
	 */
	final synchronized void onResultStored() {
		this.pendingNotifyTime++;
	}
	
	/**
	 * Shares the service lock with onTaskStarted, so only one caller can see activeTasks reach 0.
	 */
	final synchronized void onTaskFinished() {
		this.activeTasks--;
		// When the last task ends, the method releases the wake lock, broadcasts done, notifies if
		// any results were stored, and then clears both counters for the next round.
		if(this.activeTasks == 0) {	
			AlarmReceiver.releaseWakeLock();
			Intent finished = new Intent("com.dramevik.dealhunter.action.servicedone");
			LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(finished);
			if(this.pendingNotifyTime > 0) {
				this.showNotification();
			}
			this.activeTasks = 0;
			this.pendingNotifyTime = 0;
		}
	}

	private void showNotification() {
		Calendar calendar = Calendar.getInstance();
		// The cutoff is five minutes before now; for example, a call at 12:10 passes 12:05 to
		// markSeenBefore.
		calendar.add(Calendar.MINUTE, -5);
		Date cutoff = calendar.getTime();
		this.repository.markSeenBefore(cutoff);
		// latest supplies the title and price in the text, while newFoundList supplies only the
		// count.
		Found latest = this.repository.getCheapestByVisibleAndSeen(true, false);
		List<Found> newFoundList = this.repository.getByVisibleAndSeen(true, false);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(this.getResources().getString(R.string.app_name));
		
		// If the repository returns no Found, no notification is posted.
		if(latest != null) {
			// The badge shows the list size; for example, 3 new items show 3.
			builder.setNumber(newFoundList.size());
			builder.setContentText(latest.getTitle());
			
			StringBuilder title = new StringBuilder();
			// Joins the price label, the Double price as it prints (for example 150.5) and the
			// currency label, with single spaces between them.
			title.append(this.getResources().getString(R.string.price_colon));
			title.append(" ");
			title.append(latest.getPrice());
			title.append(" ");
			title.append(this.getResources().getString(R.string.currency));
			builder.setSubText(title.toString());

			StringBuilder text = new StringBuilder();
			text.append(this.getResources().getString(R.string.found_number_new_offers));
			text.append(" ");
			text.append(newFoundList.size());
			
			text.append("\n ");
			text.append(latest.getTitle());
			text.append(" ");
			text.append(this.getResources().getString(R.string.price_colon));
			text.append(" ");
			text.append(latest.getPrice());
			text.append(" ");
			text.append(this.getResources().getString(R.string.currency));
			
			builder.setTicker(text.toString());
			
			Intent intent = new Intent(this, DealHunter.class);
			intent.setAction("notificationClicked");
			// FLAG_UPDATE_CURRENT reuses the single pending intent with request code 0 and
			// refreshes its contents.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);	
			builder.setContentIntent(resultPendingIntent);		
			// Tapping the notification dismisses it, and setOnlyAlertOnce stops an update to a
			// notification that is still showing from alerting again.
			builder.setAutoCancel(true);
			builder.setOnlyAlertOnce(true);
			
			// Sound stays on unless the preference is set to false.
			boolean soundEnabled = ((DealHunterApp)this.getApplication()).getPreferences().getBoolean("pref_sound_notifications", true);
			
			if(soundEnabled) {			
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
					
			NotificationManager mManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each new notification replace the previous one.
			mManager.notify(1, builder.build());
		
		}
	}
}
