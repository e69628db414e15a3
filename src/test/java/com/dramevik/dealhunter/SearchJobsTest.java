/*
 * Runs the app's scheduled and one-off searches end to end under Robolectric against local sites
 * serving nine fixed listings. It checks what a check stores, shows and notifies, how network
 * state and preferences gate it, how boot schedules it, and which feed URLs it requests. Each test
 * launches the activity, inserts subscriptions through the DAO, then drives the service by hand:
 * fireAlarm fires the next scheduled alarm, and runService builds DealHunterService from the
 * intent the app last started and polls the main looper until a servicedone broadcast arrives. The
 * sites start once per class, and setUp clears the app's statics before each test.
 */
package com.dramevik.dealhunter;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;
import com.dramevik.dealhunter.service.AlarmReceiver;
import com.dramevik.dealhunter.service.DealHunterService;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Sites;

/** Conscrypt off: the stand-in Allegro serves https with the JDK's TLS, which fails with Conscrypt installed. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * The two local broadcast actions the receiver registered in setUp records: DONE marks each
	 * finished service run and FOUND a one-off search result.
	 */
	static final String DONE = "com.dramevik.dealhunter.action.servicedone", FOUND = "com.dramevik.dealhunter.action.searchdone";
	/**
	 * Shared by every test: started in startSites and stopped in stopSites.
	 */
	static Sites sites;

	Application app;
	HunterDao repository;
	/**
	 * Actions in arrival order. JUnit builds a new instance for each test, so this list starts
	 * empty every time.
	 */
	final List<String> broadcasts = new ArrayList<>();

	@BeforeClass
	public static void startSites() throws Exception {
		// The temporary listing file is deleted when the JVM exits. The first field of each line
		// names the site, and the third and fourth come back as the title and price that stored()
		// reports.
		File listings = File.createTempFile("listings", ".txt");
		listings.deleteOnExit();
		Files.write(listings.toPath(), String.join("\n",
				"allegro;101;Rower górski;450;Kraków;1;2030-01-01 12:00:00;-",
				"allegro;102;Rower miejski;300;Kraków;1;2030-01-01 12:00:00;-",
				"allegro;103;Rower dziecięcy;150;Tarnów;1;2030-01-01 12:00:00;-",
				"gumtree;g1;Rower szosowy;800;Kraków;3001;2024-03-15 10:00:00;Stan bdb",
				"gumtree;g2;Rower trekkingowy;600;Kraków;3001;2024-03-14 10:00:00;Jak nowy",
				"gumtree;g3;Rower elektryczny;5000;Kraków;3001;2024-03-13 10:00:00;Drogi",
				"olx;o1;Rower BMX;250;Kraków;krakow;2024-03-15 10:00:00;Mały",
				"olx;o2;Rower składany;350;Kraków;krakow;2024-03-14 10:00:00;Lekki",
				"olx;o3;Rower uszkodzony;100;Kraków;krakow;2024-03-13 10:00:00;Na części").getBytes(UTF_8));
		// Keystore file and password for the local sites' https.
		sites = Sites.start(listings, new File("target/test-tls/server.p12"), "changeit");
	}

	@AfterClass
	public static void stopSites() {
		sites.stop();
	}

	/**
	 * Returns a declared field made accessible, so tests can read or reset private statics of app
	 * classes.
	 */
	static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The app keeps these in statics, which outlive the application of an earlier test. */
	@Before
	public void setUp() throws Exception {
		// The manager singleton and the service's cached app and repository must point at this
		// test's application. Otherwise the receiver below and the service's writes would go to an
		// earlier test's objects.
		field(LocalBroadcastManager.class, "mInstance").set(null, null);
		field(AlarmReceiver.class, "wakeLock").set(null, null);
		field(DealHunterService.class, "app").set(null, null);
		field(DealHunterService.class, "repository").set(null, null);
		app = RuntimeEnvironment.getApplication();
		// The same DAO the service writes to, so stored() sees what a run saved.
		repository = ((DealHunterApp) app).getRepository();
		IntentFilter filter = new IntentFilter(DONE);
		filter.addAction(FOUND);
		// Only DONE and FOUND pass the filter, so broadcasts never holds other actions.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, filter);
	}

	/**
	 * setup() creates, starts and resumes the activity. The wait for the first-launch import lets
	 * the place data it loads exist before any subscription is inserted.
	 */
	static ActivityController<DealHunter> launch() throws InterruptedException {
		ActivityController<DealHunter> controller = Robolectric.buildActivity(DealHunter.class).setup();
		FirstLaunchTest.waitForImport(controller.get());
		return controller;
	}

	/**
	 * Polls every 20 ms for up to 20 s, idling the main looper each time so posted broadcasts and
	 * UI updates run. On timeout it returns silently, so the caller's next assertion is what
	 * fails.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Number of finished service runs seen so far.
	 */
	int done() {
		return Collections.frequency(broadcasts, DONE);
	}

	/** Runs the service with the next intent the app started it with, optionally waiting for servicedone. */
	void runService(boolean waitForDone) throws InterruptedException {
		// Idling first lets a startService posted from the main looper reach the shadow queue.
		// getNextStartedService then removes that intent, so each call runs one start. The count
		// taken before the start makes the wait see only this run's DONE. With waitForDone false
		// the condition is true at once and nothing is awaited.
		shadowOf(getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		int before = done();
		Robolectric.buildService(DealHunterService.class, intent).create().startCommand(0, 1);
		await(() -> !waitForDone || done() > before);
	}

	void fireAlarm(boolean waitForDone) throws InterruptedException {
		// peek leaves the alarm scheduled, so later calls can fire the same repeating alarm again.
		// Firing it delivers its PendingIntent, and runService then runs whatever service start
		// that caused.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runService(waitForDone);
	}

	/**
	 * Builds a subscription with "uszkodzony" excluded and no date bounds. The sites mask uses bit
	 * 4 for isOtherSite, 2 for OLX and 1 for Gumtree, so 7 means all three, 3 means OLX and
	 * Gumtree, and 2 means OLX only.
	 */
	static Wanted wanted(long country, String keyword, long state, long city, double min, double max, long sites) {
		Wanted w = new Wanted();
		w.setCountryId(country);
		w.setKeyword(keyword);
		w.setExcludedWords("uszkodzony");
		w.setStateId(state);
		w.setCityId(city);
		w.setLocalizationName("Kraków");
		w.setMinPrice(min);
		w.setMaxPrice(max);
		w.setDateFrom("");
		w.setDateTo("");
		w.setServices(sites);
		w.setDistance(5);
		return w;
	}

	long subscribe(long country) {
		// Keyword "rower" in state 1 and city 1, no minimum, a maximum of 1000, on all three
		// sites. Returns the new subscription's id.
		return repository.insert(wanted(country, "rower", 1, 1, -1, 1000, 7));
	}

	/**
	 * Visible offers as "title price", sorted and comma-joined so storage order does not matter. A
	 * double price prints as, for example, 250.0.
	 */
	String stored() {
		List<String> offers = new ArrayList<>();
		for (Object o : repository.getByVisible(true)) {
			offers.add(((Found) o).getTitle() + " " + ((Found) o).getPrice());
		}
		Collections.sort(offers);
		return String.join(",", offers);
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Posted after servicedone is sent. */
	Notification notification() throws InterruptedException {
		// Waits for the notification with id 1, the one the service's summary is expected to use.
		await(() -> shadowOf(notifications()).getNotification(1) != null);
		return shadowOf(notifications()).getNotification(1);
	}

	/**
	 * Six of the nine listings. The test does not expect the 5000 listing (over the maximum of
	 * 1000), the one titled with the excluded word, or the Tarnów listing.
	 */
	static final String ALL = "Rower BMX 250.0,Rower górski 450.0,Rower miejski 300.0,Rower składany 350.0,Rower szosowy 800.0,"
			+ "Rower trekkingowy 600.0";

	@Test
	public void alarmRunsEnabledSubscriptionsStoresNewOffersAndNotifies() throws Exception {
		// Two subscriptions that differ only in country. Every stored offer must belong to the
		// country-1 one, so the country-2 subscription finds nothing here.
		DealHunter activity = launch().get();
		long id = subscribe(1);
		subscribe(2);
		// Not waiting lets the test see the wake lock held while the service runs, then released
		// once servicedone arrives.
		fireAlarm(false);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		await(() -> done() > 0);
		assertFalse(lock.isHeld());
		assertEquals(ALL, stored());
		for (Object o : repository.getByVisible(true)) {
			assertEquals(id, ((Found) o).getWantedId());
		}
		// The open activity's list shows the six new offers without being relaunched.
		assertEquals(6, ((ListView) activity.findViewById(R.id.listViewOffers)).getAdapter().getCount());

		Notification n = notification();
		assertEquals("Deal Hunter", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification text names the cheapest new offer (BMX at 250), and number counts all
		// six new offers.
		assertEquals("Rower BMX", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Price: 250.0 zł", n.extras.getString(Notification.EXTRA_SUB_TEXT));
		assertEquals(6, n.number);
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		// The click intent reopens DealHunter with the action
		// notificationClickReloadsOffersAndCancelsIt uses.
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("notificationClicked", click.getAction());
		assertEquals(DealHunter.class.getName(), click.getComponent().getClassName());

		// A second run meets the same listings and must not store duplicates.
		fireAlarm(true);
		assertEquals(ALL, stored());

		// a minimum and a maximum of 0 (no upper bound)
		long open = repository.insert(wanted(1, "rower", 1, 1, 200, 0, 4));
		// Mask 4 limits the search to the site isOtherSite decodes. With a minimum of 200 and no
		// upper bound, the test expects two offers for this subscription.
		fireAlarm(true);
		assertEquals(2, repository.getByWantedId(open).size());
	}

	@Test
	public void withoutWifiOrConnectionTheCheckSkipsButManualRefreshRuns() throws Exception {
		// Wifi-only is set and wifi is disconnected, so the alarm's check should skip and release
		// its wake lock.
		DealHunter activity = launch().get();
		subscribe(1);
		((DealHunterApp) app).getPreferences().edit().putBoolean("pref_wifi_only", true).commit();
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		fireAlarm(false);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Advances the main looper clock by 100 ms so delayed tasks posted at launch run before
		// the toolbar menu is used.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		// A manual refresh starts the service even under wifi-only, and its run stores all six
		// offers. The skipped alarm run sent no DONE, so the count is 1.
		bar.getMenu().performIdentifierAction(R.id.menu_offers_refresh, 0);
		runService(true);
		assertEquals(ALL, stored());
		assertEquals(1, done());

		// A null active network models no connection at all. This check is expected to send
		// exactly one more DONE and no FOUND, giving two DONEs in total.
		shadowOf(net).setActiveNetworkInfo(null);
		fireAlarm(false);
		assertEquals(Collections.nCopies(2, DONE), broadcasts);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void searchShowsEachSitesOffersByPriceOrNoInternet() throws Exception {
		DealHunter activity = launch().get();
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline search.
		NetworkInfo connected = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// A one-off search with no connection shows the "No internet connection" text in place of
		// the list.
		activity.onWantedSubmitted(wanted(1, "rower", 1, 1, -1, 1000, 7));
		runService(true);
		TextView empty = (TextView) activity.findViewById(R.id.textViewOffersNoOffers);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No internet connection", empty.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.listViewOffers).getVisibility());

		shadowOf(net).setActiveNetworkInfo(connected);
		Wanted search = wanted(1, "rower", 1, 1, -1, 1000, 7);
		activity.onWantedSubmitted(search);
		// Idling lets the start reach the queue. peek leaves it there for runService to take.
		shadowOf(getMainLooper()).idle();
		assertEquals(search, shadowOf(app).peekNextStartedService().getParcelableExtra("parcelableWanted"));
		runService(false);
		ListAdapter list = ((ListView) activity.findViewById(R.id.listViewOffers)).getAdapter();
		// The UI update is awaited through the list count, so runService does not wait for
		// servicedone.
		await(() -> list.getCount() == 6);
		List<String> shown = new ArrayList<>();
		for (int k = 0; k < list.getCount(); k++) {
			shown.add(((Found) list.getItem(k)).getTitle());
		}
		// A one-off search lists offers by ascending price: 250, 300, 350, 450, 600, 800.
		assertEquals("Rower BMX,Rower miejski,Rower składany,Rower górski,Rower trekkingowy,Rower szosowy", String.join(",", shown));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewOffers).getVisibility());
		assertTrue(broadcasts.contains(FOUND));
		// One-off results are only shown and broadcast with FOUND, never stored.
		assertEquals("", stored());
	}

	@Test
	public void notificationClickReloadsOffersAndCancelsIt() throws Exception {
		// Sound is turned off and the activity is paused and stopped before the alarm. The
		// notification has no default sound, and the stopped activity's list stays empty.
		ActivityController<DealHunter> controller = launch();
		subscribe(1);
		((DealHunterApp) app).getPreferences().edit().putBoolean("pref_sound_notifications", false).commit();
		controller.pause().stop();
		fireAlarm(true);
		Notification n = notification();
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		ListAdapter list = ((ListView) controller.get().findViewById(R.id.listViewOffers)).getAdapter();
		assertEquals(0, list.getCount());

		// Delivering the click intent and resuming reloads all six offers and cancels every
		// notification.
		controller.newIntent(shadowOf(n.contentIntent).getSavedIntent()).restart().resume();
		assertEquals(6, list.getCount());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void bootSetsTheRepeatingCheckToTheStoredInterval() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// A boot broadcast is expected to schedule a repeating RTC_WAKEUP alarm aimed at
		// AlarmReceiver, with a 15-minute interval and a first trigger about 15 minutes from now
		// (within a minute).
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		// getNextScheduledAlarm removes the alarm from the shadow's list, so the read after the
		// second boot sees the newly scheduled alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 15 * 60 * 1000L) < 60000);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		((DealHunterApp) app).getPreferences().edit().putInt("pref_update_time", 7).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		assertEquals(24 * 60 * 60 * 1000L, alarms.getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void feedUrlsCarryKeywordPricesAndTheMostExactPlace() throws Exception {
		// Records the host and URI of every request made through the service's static HTTP client
		// for four searches. The first three have mask 3 (OLX and Gumtree) and the last mask 2
		// (OLX only), so 3 Gumtree and 4 OLX feed URLs are expected.
		launch();
		// Synchronized because the interceptor adds to it during the service's requests.
		List<String> urls = Collections.synchronizedList(new ArrayList<>());
		AbstractHttpClient client = (AbstractHttpClient) field(DealHunterService.class, "httpClient").get(null);
		HttpRequestInterceptor record = (request, context) -> urls.add(context.getAttribute("http.target_host")
				+ request.getRequestLine().getUri());
		client.addRequestInterceptor(record);
		try {
			for (Wanted w : new Wanted[] {wanted(1, "lcd tv 32.5", 1, 1, 12.5, 100, 3), wanted(1, "rower", 2, 0, -1, 250.75, 3),
					wanted(1, "rower", 0, 0, 0, -1, 3), wanted(1, "rower&kask żółty", 0, 0, 0, -1, 2)}) {
				app.startService(new Intent(app, DealHunterService.class).putExtra("parcelableWanted", w));
				runService(true);
			}
		} finally {
			// The client is static and outlives this test, so the interceptor is removed even if a
			// run fails.
			client.removeRequestInterceptorByClass(record.getClass());
		}
		// Item page requests go to /i2/ links and are dropped, leaving only feed URLs. Sorting
		// makes the request order irrelevant.
		urls.removeIf(url -> url.contains("/i2/"));
		Collections.sort(urls);
		// OLX puts the city slug, or else the state slug, or else nothing in the path. Gumtree
		// changes Location with the most exact place given and writes prices with a decimal comma
		// (%2C). In keywords, "." becomes %2E, "&" becomes %26 and non-ASCII letters are
		// percent-encoded UTF-8. A minimum of -1 or 0 becomes 0.01, and a maximum of -1 adds no
		// upper bound.
		String olx = "rss/?search%5Bdist%5D=5&q=";
		assertEquals(String.join("\n",
				"http://olx.pl/krakow/" + olx + "lcd+tv+32%2E5&search%5Bfilter_float_price%3Afrom%5D=12.5&search%5Bfilter_float_price%3Ato%5D=100.0",
				"http://olx.pl/mazowieckie/" + olx + "rower&search%5Bfilter_float_price%3Afrom%5D=0.01&search%5Bfilter_float_price%3Ato%5D=250.75",
				"http://olx.pl/" + olx + "rower%26kask+%C5%BC%C3%B3%C5%82ty&search%5Bfilter_float_price%3Afrom%5D=0.01",
				"http://olx.pl/" + olx + "rower&search%5Bfilter_float_price%3Afrom%5D=0.01",
				"http://www.gumtree.pl/f-SearchAdRss?CatId=0&Keyword=lcd+tv+32%2E5&Location=3001&minPrice=12%2C5&maxPrice=100%2C0",
				"http://www.gumtree.pl/f-SearchAdRss?CatId=0&Keyword=rower&Location=202&minPrice=0%2C01",
				"http://www.gumtree.pl/f-SearchAdRss?CatId=0&Keyword=rower&Location=204&minPrice=0%2C01&maxPrice=250%2C75"),
				String.join("\n", urls));
	}
}
