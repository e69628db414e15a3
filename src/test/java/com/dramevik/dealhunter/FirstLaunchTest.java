/*
 * Checks that the first DealHunter launch imports the bundled location data behind a splash
 * dialog, then shows the offers screen, stores the default country and schedules one repeating
 * alarm. launch() and waitForImport() are also used by the other test classes to get an activity
 * whose import has ended. waitForImport watches for the splash fragment's tag to disappear, so it
 * relies on the splash being removed once the import is done. The test holds an open database
 * transaction so the import stays blocked while Back is pressed on the splash.
 */
package com.dramevik.dealhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dramevik.dealhunter.database.HunterDaoImpl;
import com.dramevik.dealhunter.fragments.FragmentOffers;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	/**
	 * Builds a new activity through the whole start-up lifecycle and returns it only after the
	 * import, so callers see a filled repository.
	 */
	static DealHunter launch() throws InterruptedException {
		DealHunter activity = Robolectric.buildActivity(DealHunter.class).setup().get();
		waitForImport(activity);
		return activity;
	}

	/** The import runs on its own thread and hands back to the main looper. */
	static void waitForImport(DealHunter activity) throws InterruptedException {
		// Polls for at most 20 seconds and returns without failing on timeout, so a stuck import
		// surfaces as a later assertion error.
		long end = System.currentTimeMillis() + 20000;
		while (activity.getSupportFragmentManager().findFragmentByTag("dialogFragmentSplashScreenTag") != null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Running the main looper's queued tasks lets the import's hand-back remove the
			// splash; without it the loop would only sleep.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void firstLaunchImportsAssetsBehindSplashThenShowsOffers() throws Exception {
		// the import waits for the database while this thread holds a transaction
		DealHunterApp app = (DealHunterApp) RuntimeEnvironment.getApplication();
		// The repository's database is a private field of HunterDaoImpl, read by reflection, so
		// renaming that field breaks this test.
		Field field = HunterDaoImpl.class.getDeclaredField("database");
		field.setAccessible(true);
		SQLiteDatabase database = (SQLiteDatabase) field.get(app.getRepository());
		// Opened before the activity exists, so the import cannot finish until endTransaction
		// below.
		database.beginTransaction();
		ActivityController<DealHunter> controller = Robolectric.buildActivity(DealHunter.class).create().start();
		DealHunter activity = controller.get();
		controller.resume().visible();
		// Back leaves the splash up while the import runs
		DialogFragment splash = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragmentSplashScreenTag");
		splash.getDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialogFragmentSplashScreenTag"));
		// While the import is blocked, Back must neither remove the splash fragment nor dismiss
		// its dialog.
		assertTrue(splash.getDialog().isShowing());
		// Committing and ending the transaction frees the database, so the import can run to its
		// end.
		database.setTransactionSuccessful();
		database.endTransaction();
		waitForImport(activity);

		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogFragmentSplashScreenTag"));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.second_frame) instanceof FragmentOffers);
		TextView empty = (TextView) activity.findViewById(R.id.textViewOffersNoOffers);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// With no subscriptions stored, the empty offers screen shows the no-subscriptions text.
		assertEquals(activity.getString(R.string.no_subscriptions), empty.getText().toString());

		// Country id 1 is stored as the default, and the repository names it Polska.
		assertEquals(1, app.getPreferences().getInt("pref_country", -1));
		assertEquals("Polska", app.getRepository().getCountryById(1).getName());
		List states = app.getRepository().getStatesByCountryId(1);
		assertEquals(4, states.size());
		boolean lodzkie = false;
		// Any state named Łódzkie sets the flag; the |= keeps it set once found.
		for (Object state : states) {
			lodzkie |= ((State) state).getName().equals("Łódzkie");
		}
		assertTrue(lodzkie);
		Location krakow = app.getRepository().getCityById(1);
		assertEquals("Kraków", krakow.getName());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 30 minutes is 1,800,000 ms; the first trigger must fall within one minute of now plus
		// that interval.
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 30 * 60 * 1000L) < 60000);

		// A second launch finds the import already done: no splash appears and the alarm count
		// stays at one.
		DealHunter second = Robolectric.buildActivity(DealHunter.class).setup().get();
		assertNull(second.getSupportFragmentManager().findFragmentByTag("dialogFragmentSplashScreenTag"));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}
}
