/*
 * Shows and edits the app's settings, Wi-Fi only, sound notifications, update interval and
 * country, reading them from the application's SharedPreferences in loadSettings. Each control
 * gets a listener class that is handed this fragment and works through its package-private fields,
 * such as the check boxes, countryDescText and preferencesEditor. The instance is retained across
 * configuration changes, and onCreateView fetches the repository, preferences and editor again on
 * every call.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.database.HunterDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FragmentSettings extends Fragment {
	/**
	 * Maps seek bar positions 0 to 7 to update intervals in milliseconds, from 900000 up to
	 * 86400000; the map is read-only after the static block.
	 */
	public static final Map updateIntervals;

	private RelativeLayout wifiOnlyLayout;
	private RelativeLayout playSoundLayout;
	private RelativeLayout countryLayout;
	CheckBox wifiOnlyCheckBox;
	CheckBox playSoundCheckBox;
	private SeekBar updateTimeSeekBar;
	private TextView updateTimeMinsText;
	TextView countryDescText;
	private TextView updateTimeLabel;
	private SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	Context context;
	HunterDao offerRepository;
	
	static {
        Map map = new HashMap();
        map.put(0, 900000L);
        map.put(1, 1800000L);
        map.put(2, 3600000L);
        map.put(3, 7200000L);
        map.put(4, 14400000L);
        map.put(5, 21600000L);
        map.put(6, 43200000L);
        map.put(7, 86400000L);
        updateIntervals = Collections.unmodifiableMap(map);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this fragment object across configuration changes, while its views are still
		// rebuilt in onCreateView.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, container, false);

		// get the data connection
		DealHunterApp app = ((DealHunterApp)getActivity().getApplication());
		offerRepository = app.getRepository();
		preferences = app.getPreferences();
		preferencesEditor = preferences.edit();

		// find elements
		wifiOnlyCheckBox = (CheckBox)v.findViewById(R.id.checkBoxSettingsOnlyOnWiFi);
		playSoundCheckBox = (CheckBox)v.findViewById(R.id.checkBoxSettingsPlaySound);
		updateTimeSeekBar = (SeekBar)v.findViewById(R.id.seekBarSettingsUpdateTime);
		updateTimeMinsText = (TextView)v.findViewById(R.id.textViewSettingsUpdateTimeMins);
		countryDescText = (TextView)v.findViewById(R.id.textViewSelectCountryDesc);
		updateTimeLabel = (TextView)v.findViewById(R.id.textViewSettingsUpdateTimeMinsLabel);

		wifiOnlyLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutSettingsWiFiOnly);
		playSoundLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutSettingsPlaySound);
		countryLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutSettingsCountry);

		// connect listeners to views
		wifiOnlyLayout.setOnClickListener(new WifiToggleClickListener(this));
		playSoundLayout.setOnClickListener(new SoundToggleClickListener(this));
		updateTimeSeekBar.setOnSeekBarChangeListener(new UpdateTimeSeekBarListener(this));
		// The listeners are attached before loadSettings, so setChecked and setProgress there may
		// call them; a check box notifies only when its state actually changes.
		wifiOnlyCheckBox.setOnCheckedChangeListener(new WifiOnlyCheckListener(this));
		playSoundCheckBox.setOnCheckedChangeListener(new SoundNotificationsCheckListener(this));
		countryLayout.setOnClickListener(new CountryPickerClickListener(this));
		// Reattach the listener to a country dialog that survived a recreation
		DialogFragmentCountry countryDialog = (DialogFragmentCountry) getChildFragmentManager().findFragmentByTag("dialogFragmentCountryTag");
		// The dialog is found by its tag, and the new listener chain wraps a fresh
		// CountryPickerClickListener bound to this fragment.
		if (countryDialog != null) {
			countryDialog.setCountryListener(new CountrySelectedListener(new CountryPickerClickListener(this)));
		}

		// load settings
		loadSettings();
		
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = activity;
	}

	/**
	 * Picks minutes or hours from the interval: under one hour it shows (interval / 900000) * 15,
	 * e.g. position 1 is 1800000, giving 2 * 15 = 30 minutes; otherwise interval / 3600000, e.g.
	 * position 7 gives 24 hours. A position missing from the map unboxes null and throws
	 * NullPointerException.
	 */
	void updateTimeText(int updateTime) {
		final long interval = (Long)updateIntervals.get(updateTime);
		
		if (interval / 3600000 < 1) {
			updateTimeLabel.setText(R.string.update_time_mins);
			updateTimeMinsText.setText(String.valueOf((interval / 900000) * 15));
		} else {
			updateTimeLabel.setText(R.string.update_time_hours);
			updateTimeMinsText.setText(String.valueOf(interval / 3600000));
		}
	}

	private void loadSettings() {
		// get values
		boolean wifiOnly = preferences.getBoolean("pref_wifi_only", false);
		wifiOnlyCheckBox.setChecked(wifiOnly);
		
		// With nothing stored, sound defaults to on and Wi-Fi only to off.
		boolean playSound = preferences.getBoolean("pref_sound_notifications", true);
		playSoundCheckBox.setChecked(playSound);
		
		// update minutes seekbar
		int timeSelector = preferences.getInt("pref_update_time", 0);
		updateTimeText(timeSelector);
		
		// set the seek bar position
		updateTimeSeekBar.setProgress(preferences.getInt("pref_update_time", 0));
		
		// set country description
		int countryId = preferences.getInt("pref_country", -1);
		
		// -1, the default, means no country has been chosen and the description keeps its layout
		// text; otherwise the name comes from the repository's country entry.
		if (countryId >= 0) {
			countryDescText.setText(offerRepository.getCountryById(countryId).getName());
		}
	}
}
