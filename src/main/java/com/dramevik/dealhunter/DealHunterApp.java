/*
 * Creates, once per process in onCreate, the repository, the default SharedPreferences and the
 * LocalizationLoader. Activities and adapters reach them by casting the application and calling
 * the getters. Each getter returns null until onCreate has run, and the platform runs it before
 * any activity starts.
 */
package com.dramevik.dealhunter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.database.HunterDaoImpl;
import com.dramevik.dealhunter.database.LocalizationLoader;

public class DealHunterApp extends Application {
	private ConnectivityManager connectivityManager;
	private HunterDao repository;
	private SharedPreferences preferences;
	private LocalizationLoader store;
	
	public LocalizationLoader getStore() {
		return store;
	}
	public SharedPreferences getPreferences() {
		return preferences;
	}
	public HunterDao getRepository() {
		return repository;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		connectivityManager = 
				(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		repository = new HunterDaoImpl(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		store = new LocalizationLoader(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
