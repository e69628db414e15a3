/*
 * Schedules the repeating alarm that drives periodic updates. It reads the chosen interval index
 * from preferences, looks up the interval in FragmentSettings, and registers an inexact RTC_WAKEUP
 * alarm that broadcasts to AlarmReceiver.
 */
package com.dramevik.dealhunter.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.fragments.FragmentSettings;

public class DealHunterStartupReceiver extends BroadcastReceiver {
	/**
	 * The default is 1800000 ms (30 minutes); every onReceive overwrites it.
	 */
	private static long updateIntervalMillis = 1000*60*30;
	
	@Override
    public void onReceive(Context context, Intent intent) {
		DealHunterApp app = (DealHunterApp)context.getApplicationContext();
		// Index 0 is used when the preference is unset.
		int spinnerSelected = app.getPreferences().getInt("pref_update_time", 0);
		this.updateIntervalMillis = (Long) FragmentSettings.updateIntervals.get(spinnerSelected);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Create pending intent
		Intent i = new Intent(context, AlarmReceiver.class);
		// FLAG_CANCEL_CURRENT cancels any existing matching pending intent before creating a new
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// Schedule the intent
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.updateIntervalMillis, this.updateIntervalMillis, pi);
    }
}
