/*
 * Robolectric tests that drive DealHunter through its own views after the first-launch import:
 * navigation in the phone drawer and the large-screen menu, the search form and its pickers, the
 * subscriptions list and editor, the offers list, settings, and state kept over activity
 * recreation. Each test begins with start(), which sets controller, a and dao; recreate() swaps in
 * the new activity, so views are looked up again after it. Data go in through the DAO with
 * wanted() and offer(), and a screen is left and revisited to reload them. The acting helpers idle
 * the main looper afterwards so posted work and fragment transactions run before the next
 * assertion.
 */
package com.dramevik.dealhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.MenuView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.fragments.FragmentFilterViewBase;
import com.dramevik.dealhunter.fragments.FragmentMenu;
import com.dramevik.dealhunter.fragments.FragmentOffers;
import com.dramevik.dealhunter.fragments.FragmentSettings;
import com.dramevik.dealhunter.fragments.FragmentSubscriptions;
import com.dramevik.dealhunter.fragments.FragmentWebView;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;
import com.dramevik.dealhunter.service.DealHunterService;
import com.dramevik.dealhunter.utils.PickableEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The screen jobs, driven through DealHunter's own views, lists, menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Kept so recreate() can rebuild the same activity from its saved state.
	 */
	private ActivityController<DealHunter> controller;
	/**
	 * The current activity; recreate() reassigns it, so any view taken from the old one goes
	 * stale.
	 */
	private DealHunter a;
	private HunterDao dao;

	/**
	 * setup() runs create through resume and makes the activity visible; the import is awaited
	 * before the repository is read.
	 */
	private void start() throws InterruptedException {
		controller = Robolectric.buildActivity(DealHunter.class).setup();
		a = controller.get();
		FirstLaunchTest.waitForImport(a);
		dao = ((DealHunterApp) a.getApplication()).getRepository();
		idle();
	}

	/**
	 * Advancing the looper clock by one second also runs tasks posted with a delay up to that
	 * long, not only those already due.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		// Unchecked cast to whatever type the caller assigns; a wrong view type fails with
		// ClassCastException at the call site.
		return (T) a.findViewById(id);
	}

	private static <T extends View> T v(View root, int id) {
		return root.findViewById(id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int icon(View root, int id) {
		// The drawable's shadow records the resource it was created from, so icons are compared by
		// R.drawable id.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Fragment shown() {
		// Both the phone and the large layout put the current screen in second_frame.
		return a.getSupportFragmentManager().findFragmentById(R.id.second_frame);
	}

	private Dialog dialog(String tag) {
		// Throws NullPointerException when no fragment has the tag, so a dialog that did not open
		// fails the test here.
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static void tap(AdapterView<?> list, int position) {
		// Passes no row view; the listener gets the position and the adapter's id for that
		// position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		idle();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new row with no view to recycle, so it reflects current data
		// without waiting for a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	/** Drawer (phone) or FragmentMenu (large) row. */
	private void nav(int position) {
		// drawerLayout is null in the large layout, where the menu fragment's list takes the tap
		// instead.
		tap(v(a.drawerLayout != null ? R.id.left_drawer : R.id.listViewMenu), position);
	}

	/** Robolectric draws no frames, so the drawer's slide is finished by hand. */
	private void settle() {
		idle();
		// Finishes the drawer's open or close movement so isDrawerOpen reports where it ends.
		a.drawerLayout.computeScroll();
		idle();
	}

	private void back() {
		a.onBackPressed();
		idle();
	}

	/** At the root a first back press shows the quit toast, a second one finishes. */
	private void backWarnsThenQuits() {
		back();
		// getTextOfLatestToast reads the most recent toast shown by any screen.
		assertEquals(a.getString(R.string.press_back_to_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	/** Clicks the action bar view of an options menu item. */
	private void menu(int id) {
		// Idling first lets a pending options menu update run before its item views are searched.
		idle();
		click(find(a.getWindow().getDecorView(), id));
	}

	private static View find(View view, int id) {
		// Depth-first search of the view tree; only menu items shown as action bar views are
		// found, and null comes back when none has the id.
		if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Long-presses a list row and picks an item of the context menu that opens. */
	private static void longPress(ListView list, int position, String item) {
		idle();
		// Subtracting the first visible position turns the adapter position into a child index,
		// since a ListView only has children for rows on screen; true means the long press was
		// handled.
		assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
		idle();
		// The context menu is shown as an alert dialog, so the latest one is searched for the
		// item's label.
		clickText(ShadowAlertDialog.getLatestAlertDialog(), item);
	}

	/** Clicks the dialog list item that reads item. */
	private static void clickText(AlertDialog dialog, String item) {
		ListAdapter items = dialog.getListView().getAdapter();
		int i = 0;
		// Compares each item's toString with the label; if none matches, getItem runs past the
		// last item and throws.
		while (!items.getItem(i).toString().equals(item)) {
			i++;
		}
		shadowOf(dialog).clickOnItem(i);
		idle();
	}

	private static void ok(Dialog dialog) {
		click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private Intent nextService() {
		// Each call takes one intent off the shadow's queue of started services; with none queued
		// it is null and the next line throws.
		Intent intent = shadowOf(a).getNextStartedService();
		assertEquals(DealHunterService.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Stores a subscription in country 1 with price bounds 100 to 250.5 and fixed dates; mask
	 * selects its services, and the returned row id links offers to it.
	 */
	private long wanted(String name, long city, long mask) {
		Wanted w = new Wanted();
		w.setKeyword(name);
		w.setExcludedWords("");
		w.setCountryId(1);
		w.setCityId(city);
		w.setMinPrice(100.0);
		w.setMaxPrice(250.5);
		w.setDateFrom("2024-05-01");
		w.setDateTo("2024-06-01");
		w.setServices(mask);
		return dao.insert(w);
	}

	private static Found offer(long wantedId, String title, double price, long site, boolean seen) {
		Found f = new Found();
		f.setWantedId(wantedId);
		f.setTitle(title);
		f.setLocation("Kraków");
		// The title is wrapped in bold markup; rows show the description as text without the tags.
		f.setDescription("<b>" + title + "</b> opis");
		f.setPrice(price);
		// site sets both the service and the day of the listing date, so site 2 gives day 02; the
		// offers test shows 1 as Gumtree, 2 as OLX and 4 as Allegro.
		f.setDate("2024-05-0" + site + " 10:00");
		f.setService(site);
		f.setLink("http://olx.pl/" + title);
		f.setDateAdded(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		f.setSeen(seen);
		// stored in the visible column
		f.setVisible(true);
		return f;
	}

	@Test
	public void navigationDrawerRowsShowScreensAndBackOpensDrawerThenQuits() throws Exception {
		start();
		// Two subscriptions with one unseen offer each, so later the offers screen counts 2 in all
		// and 1 for a single subscription.
		dao.insert(offer(wanted("lampa", 4, 7), "a", 10.0, 1, false));
		dao.insert(offer(wanted("rower", 1, 7), "b", 20.0, 1, false));
		ListView drawer = v(R.id.left_drawer);
		String[] names = {"Offers", "Search", "Subscriptions", "Settings"};
		int[] icons = {R.drawable.ic_offers, R.drawable.ic_action_search, R.drawable.ic_action_subscriptions, R.drawable.ic_action_settings};
		Class<?>[] screens = {FragmentOffers.class, FragmentFilterViewBase.class, FragmentSubscriptions.class, FragmentSettings.class};
		assertEquals(4, drawer.getCount());
		// Ending with row 0 leaves the offers screen shown, which the tag check after the loop
		// relies on.
		for (int i : new int[] {1, 2, 3, 0}) {
			TextView row = (TextView) row(drawer, i);
			assertEquals(names[i], row.getText().toString());
			// The menu icon is the left compound drawable of the row's TextView.
			assertEquals(icons[i], shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
			// Each row is tapped with the drawer open; settle() after the tap lets the drawer
			// finish closing.
			a.drawerLayout.openDrawer(Gravity.START);
			settle();
			assertTrue(a.drawerLayout.isDrawerOpen(Gravity.START));
			nav(i);
			settle();
			assertTrue(screens[i].isInstance(shown()));
			assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START));
		}
		assertEquals("fragmentOffers", shown().getTag());

		// back pops the back stack first: the editor opened from Subscriptions returns there
		nav(2);
		// The add button opens the editor as a new back stack entry over the list.
		click(v(R.id.imageButtonAddSubscription));
		assertEquals("fragmentSubscriptionsEdit", shown().getTag());
		// Back pops the editor's entry and returns to the list it came from.
		back();
		assertTrue(shown() instanceof FragmentSubscriptions);
		// from one subscription's offers the Offers row shows all offers
		tap(v(R.id.listViewSubscriptions), 0);
		assertEquals(1, ((ListView) v(R.id.listViewOffers)).getCount());
		// The drawer's Offers row replaces one subscription's offers with all of them.
		nav(0);
		assertTrue(shown() instanceof FragmentOffers);
		assertEquals(2, ((ListView) v(R.id.listViewOffers)).getCount());

		// at the root: open the drawer, then warn, then quit
		back();
		// The back above, at the root with the drawer closed, opens the drawer; the next back,
		// with the drawer open, already warns.
		settle();
		assertTrue(a.drawerLayout.isDrawerOpen(Gravity.START));
		assertFalse(a.isFinishing());
		backWarnsThenQuits();
	}

	@Test
	@Config(qualifiers = "large")
	public void navigationLargeLayoutMenuFragmentShowsScreensAndBackQuits() throws Exception {
		start();
		// The large qualifier picks the layout with FragmentMenu in first_frame and no drawer.
		assertNull(a.drawerLayout);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.first_frame) instanceof FragmentMenu);
		ListView menu = v(R.id.listViewMenu);
		assertEquals(4, menu.getCount());
		assertEquals("Subscriptions", ((TextView) row(menu, 2)).getText().toString());
		nav(1);
		assertEquals("fragmentSearch", shown().getTag());
		nav(2);
		assertTrue(shown() instanceof FragmentSubscriptions);
		nav(3);
		assertTrue(shown() instanceof FragmentSettings);
		nav(0);
		assertTrue(shown() instanceof FragmentOffers);

		// With no drawer, the first back at the root already shows the quit warning.
		backWarnsThenQuits();
	}

	@Test
	public void searchFormPickersFillTheFormAndSearchValidatesThenShowsOffers() throws Exception {
		start();
		nav(1);
		assertEquals("fragmentSearch", shown().getTag());
		// The search form hides Save; the editor reached from Subscriptions hides Search instead.
		assertEquals(View.GONE, v(R.id.buttonSave).getVisibility());
		EditText name = v(R.id.editTextName);
		EditText excluded = v(R.id.editTextExcludedWords);
		PickableEntry place = v(R.id.pickableEntryLocalization);
		PickableEntry price = v(R.id.pickableEntryPrice);
		PickableEntry from = v(R.id.pickableEntryDateFrom);
		PickableEntry to = v(R.id.pickableEntryDateTo);
		PickableEntry services = v(R.id.pickableEntryServices);
		View search = v(R.id.buttonSearch);

		// empty name: the name field gets the focus
		assertTrue(excluded.requestFocus());
		// Focus was moved to the excluded-words field first, so the name field gaining it shows
		// the check moved it there.
		click(search);
		assertTrue(name.hasFocus());
		name.setText("rower");
		excluded.setText("zepsuty");

		// no place (the form starts with the country, blanked here): the place dialog opens,
		// country -> voivodeship -> city
		assertEquals("Polska", place.getTextViewBottomText());
		// Blanking the label leaves no place, which makes the next search open the place dialog.
		place.setTextViewBottomText("");
		click(search);
		Dialog places = dialog("dialogLocalization");
		ExpandableListView tree = v(places.getWindow().getDecorView(), R.id.expandableListViewDialogLocalization);
		// Five rows: the expanded country group and the four states FirstLaunchTest counts for it.
		assertEquals(5, tree.getCount());
		// Row 2 is the second state; after the tap it becomes group 1 and the tree lists its
		// cities.
		tap(tree, 2);
		assertEquals("Mazowieckie", ((TextView) row(tree, 1).findViewById(R.id.textViewRowExpLocalGroupName)).getText().toString());
		// Row 4 is a city of that state; confirming writes its name into the place field.
		tap(tree, 4);
		click(v(places.getWindow().getDecorView(), R.id.buttonDialogPositive));
		assertEquals("Płock", place.getTextViewBottomText());

		// no price: the price dialog opens; suggestions fill each bound, OK writes the label
		click(search);
		Dialog prices = dialog("dialogFragmentPrice");
		View p = prices.getWindow().getDecorView();
		// a drag that leaves the second row in the upper half of the picker snaps back to the first
		ListView pick = v(p, R.id.listViewDialogPriceFrom);
		drag(pick, 40);
		assertEquals(0, pick.getFirstVisiblePosition());
		assertEquals(0, pick.getChildAt(0).getTop());
		// Suggestion rows fill the bound fields: row 4 of From gives 100 and row 6 of To gives
		// 500.
		tap(v(p, R.id.listViewDialogPriceFrom), 4);
		tap(v(p, R.id.listViewDialogPriceTo), 6);
		assertEquals("100", text(p, R.id.editTextDialogPriceFrom));
		assertEquals("500", text(p, R.id.editTextDialogPriceTo));
		((EditText) v(p, R.id.editTextDialogPriceTo)).setText("250.5");
		click(v(p, R.id.buttonDialogPriceOK));
		// Whole amounts are written without decimals and fractional ones with two, so 250.5 shows
		// as 250.50.
		assertEquals("from 100 zł to 250.50 zł", price.getTextViewBottomText());
		// the clear button drops both bounds: the next dialog opens empty
		click(v(price, R.id.imageViewDeleteAndGo));
		assertEquals("", price.getTextViewBottomText());
		click(search);
		p = dialog("dialogFragmentPrice").getWindow().getDecorView();
		assertEquals("", text(p, R.id.editTextDialogPriceFrom));
		assertEquals("", text(p, R.id.editTextDialogPriceTo));
		((EditText) v(p, R.id.editTextDialogPriceTo)).setText("300");
		click(v(p, R.id.buttonDialogPriceOK));
		// With no lower bound the label keeps only the upper part, which starts with a space.
		assertEquals(" to 300 zł", price.getTextViewBottomText());

		// each date picker writes its own field and reopens on that field's date
		pickDate(from, "dialogFragmentDatePickerFrom", 2024, 4, 10);
		pickDate(to, "dialogFragmentDatePickerTo", 2024, 5, 20);
		// DatePicker months are zero-based, so month 4 above is written as 05 and month 5 as 06.
		assertEquals("2024-05-10", from.getTextViewBottomText());
		assertEquals("2024-06-20", to.getTextViewBottomText());
		// Reopening each picker must start on that field's own date, not on the other field's.
		assertDate(from, "dialogFragmentDatePickerFrom", 2024, 4, 10);
		assertDate(to, "dialogFragmentDatePickerTo", 2024, 5, 20);

		// services: untick Allegro
		assertEquals("Allegro, OLX, Gumtree", services.getTextViewBottomText());
		click(services);
		AlertDialog picker = (AlertDialog) dialog("DialogFragmentServicePicker");
		// The picker's items are not in label order: its third item unticks Allegro, which leads
		// the label.
		shadowOf(picker).clickOnItem(2);
		ok(picker);
		assertEquals("OLX, Gumtree", services.getTextViewBottomText());

		// all filled: the offers screen for this search shows progress and starts the service
		assertNull(shadowOf(a).getNextStartedService());
		// Every field is now filled, so this click starts the search instead of opening a picker.
		click(search);
		assertTrue(shown() instanceof FragmentOffers);
		assertEquals(View.VISIBLE, v(R.id.progressBarOffers).getVisibility());
		assertEquals(View.GONE, v(R.id.listViewOffers).getVisibility());
		Wanted w = nextService().getParcelableExtra("parcelableWanted");
		assertEquals("rower", w.getKeyword());
		assertEquals("zepsuty", w.getExcludedWords());
		assertEquals("Płock", w.getLocalizationName());
		assertEquals(2, w.getStateId());
		assertEquals(6, w.getCityId());
		// The missing lower bound reaches the service as -1.
		assertEquals(-1, w.getMinPrice(), 0);
		assertEquals(300, w.getMaxPrice(), 0);
		assertEquals("2024-05-10", w.getDateFrom());
		assertEquals("2024-06-20", w.getDateTo());
		// Unticking Allegro leaves 3 of the default 7, so Allegro is the bit worth 4.
		assertEquals(3, w.getServices());
		// A search hands its Wanted to the service in the intent and stores no subscription.
		assertTrue(dao.getAllWanted().isEmpty());
	}

	@Test
	public void subscriptionsRowsTapLongPressEditAndRemove() throws Exception {
		start();
		nav(2);
		assertEquals(View.VISIBLE, v(R.id.textViewSubscriptionsNoSubsriptions).getVisibility());
		assertEquals(View.GONE, v(R.id.listViewSubscriptions).getVisibility());

		// Masks 5 and 2 give the two rows the different service icons checked below.
		long bike = wanted("rower", 1, 5);
		wanted("lampa", 4, 2);
		dao.insert(offer(bike, "a", 10.0, 1, false));
		dao.insert(offer(bike, "b", 20.0, 2, false));
		// Set invisible after offer() so it is stored hidden.
		Found hidden = offer(bike, "c", 30.0, 4, false);
		hidden.setVisible(false);
		dao.insert(hidden);
		// Leaving and revisiting Subscriptions reloads the list with the rows inserted above.
		nav(0);
		nav(2);
		ListView list = v(R.id.listViewSubscriptions);
		assertEquals(View.GONE, v(R.id.textViewSubscriptionsNoSubsriptions).getVisibility());
		assertEquals(2, list.getCount());
		View row = row(list, 1);
		// Row 1 is the rower subscription, its keyword shown upper-cased.
		assertEquals("ROWER", text(row, R.id.textViewSubscriptionsRowName));
		assertEquals("Kraków", text(row, R.id.textViewSubscriptionsRowLocalization));
		assertEquals("2024-05-01 - 2024-06-01", text(row, R.id.textViewSubscriptionsRowDate));
		assertEquals("from 100 zł to 250.50 zł", text(row, R.id.textViewSubscriptionsRowPrice));
		// Mask 5 gets the colour icons for Allegro and Gumtree and the _bw icon for OLX.
		assertEquals(R.drawable.ic_allegro, icon(row, R.id.imageViewSubscriptionsRowServiceFirst));
		assertEquals(R.drawable.ic_gumtree, icon(row, R.id.imageViewSubscriptionsRowServiceSecond));
		assertEquals(R.drawable.ic_olx_bw, icon(row, R.id.imageViewSubscriptionsRowServiceThird));
		// Two visible offers; the hidden one is left out of the count.
		assertEquals("2", text(row, R.id.textViewSubscriptionsRowOffersCount));
		row = row(list, 0);
		assertEquals(R.drawable.ic_allegro_bw, icon(row, R.id.imageViewSubscriptionsRowServiceFirst));
		assertEquals(R.drawable.ic_gumtree_bw, icon(row, R.id.imageViewSubscriptionsRowServiceSecond));
		assertEquals(R.drawable.ic_olx, icon(row, R.id.imageViewSubscriptionsRowServiceThird));
		assertEquals("0", text(row, R.id.textViewSubscriptionsRowOffersCount));

		// tap: that subscription's offers; back returns
		tap(list, 1);
		assertTrue(shown() instanceof FragmentOffers);
		assertEquals(2, ((ListView) v(R.id.listViewOffers)).getCount());
		back();
		assertTrue(shown() instanceof FragmentSubscriptions);

		// long press, Edit: the editor filled with it
		list = v(R.id.listViewSubscriptions);
		// The list fragment's view was rebuilt when back returned to it, so the ListView was
		// looked up again first.
		longPress(list, 1, "Edit");
		assertEquals("fragmentSubscriptionsEdit", shown().getTag());
		assertTrue("rower".equalsIgnoreCase(text(shown().getView(), R.id.editTextName)));
		assertEquals("Kraków", ((PickableEntry) v(R.id.pickableEntryLocalization)).getTextViewBottomText());
		assertEquals("from 100 zł to 250.50 zł", ((PickableEntry) v(R.id.pickableEntryPrice)).getTextViewBottomText());
		assertEquals("2024-06-01", ((PickableEntry) v(R.id.pickableEntryDateTo)).getTextViewBottomText());
		// The editor's services label lists only the services in the stored mask.
		assertEquals("Allegro, Gumtree", ((PickableEntry) v(R.id.pickableEntryServices)).getTextViewBottomText());
		back();

		// long press, Remove: gone with its offers, the list reloads
		list = v(R.id.listViewSubscriptions);
		// Remove deletes the subscription with its offers and reloads the list in place.
		longPress(list, 1, "Remove");
		assertEquals(1, list.getCount());
		assertEquals("LAMPA", text(row(list, 0), R.id.textViewSubscriptionsRowName));
		assertEquals(1, dao.getAllWanted().size());
		assertTrue(dao.getByWantedId(bike).isEmpty());
	}

	@Test
	public void saveSubscriptionFromSearchMenuAndEditorValidatesStoresAndStartsService() throws Exception {
		start();
		nav(1);
		((EditText) v(R.id.editTextName)).setText("rower");
		// no price: Save opens the price dialog and stores nothing
		menu(R.id.menu_search_save);
		View p = dialog("dialogFragmentPrice").getWindow().getDecorView();
		assertTrue(dao.getAllWanted().isEmpty());
		((EditText) v(p, R.id.editTextDialogPriceFrom)).setText("100");
		click(v(p, R.id.buttonDialogPriceOK));
		// With a lower bound set, the same menu item now stores the subscription.
		menu(R.id.menu_search_save);
		// Storing starts the service and then shows the subscriptions list.
		nextService();
		assertTrue(shown() instanceof FragmentSubscriptions);
		List<?> all = dao.getAllWanted();
		assertEquals(1, all.size());
		Wanted w = (Wanted) all.get(0);
		assertEquals("rower", w.getKeyword());
		// The place defaults to the country, and all services, mask 7, are selected.
		assertEquals("Polska", w.getLocalizationName());
		assertEquals(100, w.getMinPrice(), 0);
		assertEquals(7, w.getServices());
		ListView list = v(R.id.listViewSubscriptions);
		assertEquals(1, list.getCount());

		// the add button opens an empty editor; its Save inserts and goes back
		click(v(R.id.imageButtonAddSubscription));
		assertEquals("fragmentSubscriptionsEdit", shown().getTag());
		assertEquals(View.GONE, v(R.id.buttonSearch).getVisibility());
		// The add button's editor starts with an empty name.
		assertEquals("", text(shown().getView(), R.id.editTextName));
		((EditText) v(R.id.editTextName)).setText("lampa");
		click(v(R.id.pickableEntryPrice));
		p = dialog("dialogFragmentPrice").getWindow().getDecorView();
		((EditText) v(p, R.id.editTextDialogPriceTo)).setText("50");
		click(v(p, R.id.buttonDialogPriceOK));
		// The editor's Save inserts a second subscription, starts the service and goes back to the
		// list.
		click(v(R.id.buttonSave));
		nextService();
		assertTrue(shown() instanceof FragmentSubscriptions);
		assertEquals(2, dao.getAllWanted().size());

		// editing an existing one updates it in place and drops its old offers
		dao.insert(offer(w.getId(), "a", 10.0, 1, false));
		// An offer for the first subscription is added so the edit below can be shown to remove
		// it.
		list = v(R.id.listViewSubscriptions);
		longPress(list, 1, "Edit");
		((EditText) v(R.id.editTextName)).setText("rower miejski");
		click(v(R.id.buttonSave));
		nextService();
		assertTrue(shown() instanceof FragmentSubscriptions);
		all = dao.getAllWanted();
		assertEquals(2, all.size());
		Wanted edited = (Wanted) all.get(1);
		// The same id shows the edit updated the row in place and index 1 holds it.
		assertEquals(w.getId(), edited.getId());
		assertEquals("rower miejski", edited.getKeyword());
		assertTrue(dao.getByWantedId(w.getId()).isEmpty());
	}

	@Test
	public void offersRowsSortMarkReadRefreshRemoveAndOpenInWebView() throws Exception {
		start();
		long bike = wanted("rower", 1, 7);
		nav(1);
		nav(0);
		// With a subscription but no offers, the message is the no-offers text rather than the
		// no-subscriptions one.
		assertEquals(a.getString(R.string.no_offers_found), text(a.getWindow().getDecorView(), R.id.textViewOffersNoOffers));
		assertEquals(View.GONE, v(R.id.listViewOffers).getVisibility());
		// a check that found nothing keeps the message
		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.dramevik.dealhunter.action.servicedone"));
		idle();
		// After the finished-check broadcast with still no offers, the message stays and the list
		// stays hidden.
		assertEquals(View.VISIBLE, v(R.id.textViewOffersNoOffers).getVisibility());
		assertEquals(View.GONE, v(R.id.listViewOffers).getVisibility());

		dao.insert(offer(bike, "gumtree", 1250.0, 1, false));
		dao.insert(offer(bike, "olx", 99.5, 2, false));
		// The only seen offer; it sorts after both unseen ones although its price lies between
		// theirs.
		dao.insert(offer(bike, "allegro", 500.0, 4, true));
		nav(1);
		nav(0);
		ListView list = v(R.id.listViewOffers);
		assertEquals(View.VISIBLE, list.getVisibility());
		// unseen first, then by price
		View row = row(list, 0);
		// An unseen title starts with five spaces, and its row shows the new badge.
		assertEquals("     olx", text(row, R.id.textViewOffersRowTitle));
		assertEquals(View.VISIBLE, v(row, R.id.imageViewOffersRowNew).getVisibility());
		assertEquals("olx opis", text(row, R.id.textViewOffersRowDescription));
		assertEquals("Kraków", text(row, R.id.textViewOffersRowLocalization));
		assertEquals("99.50 zł", text(row, R.id.textViewOffersRowPrice));
		// Only the day part of the listing date is shown.
		assertEquals("2024-05-02", text(row, R.id.textViewOffersRowDate));
		assertEquals(R.drawable.ic_olx, icon(row, R.id.imageViewOffersRowService));
		// The label reads Listed: on this unseen row and Found: on the seen allegro row below.
		assertEquals("Listed:", text(row, R.id.textViewOffersRowDateLabel));
		row = row(list, 1);
		assertEquals("1250 zł", text(row, R.id.textViewOffersRowPrice));
		assertEquals(R.drawable.ic_gumtree, icon(row, R.id.imageViewOffersRowService));
		row = row(list, 2);
		assertEquals("allegro", text(row, R.id.textViewOffersRowTitle));
		assertEquals(View.GONE, v(row, R.id.imageViewOffersRowNew).getVisibility());
		assertEquals(R.drawable.ic_allegro, icon(row, R.id.imageViewOffersRowService));
		assertEquals("Found:", text(row, R.id.textViewOffersRowDateLabel));

		// sort dialog: five modes
		menu(R.id.menu_offers_sort);
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, sort.getListView().getCount());
		// Highest price first puts gumtree first, allegro second and olx last.
		clickText(sort, "Price: highest first");
		assertEquals("gumtree", ((Found) list.getItemAtPosition(0)).getTitle());
		assertEquals("olx", ((Found) list.getItemAtPosition(2)).getTitle());

		// refresh: a manual update
		menu(R.id.menu_offers_refresh);
		// Refresh starts the service with the manual-update flag set.
		assertTrue(nextService().getBooleanExtra("bundleManualUpdate", false));

		// long press, Remove: hidden for good
		longPress(list, 1, "Remove");
		// Row 1 in that order is allegro, the only seen offer; it is hidden rather than deleted
		// and stays hidden after a reload.
		assertEquals(2, list.getCount());
		assertEquals(2, dao.getByVisible(true).size());
		nav(1);
		nav(0);
		list = v(R.id.listViewOffers);
		assertEquals(2, list.getCount());

		// tap: the web view on the offer's URL, marked seen; back walks the page history first
		Found olx = (Found) list.getItemAtPosition(0);
		tap(list, 0);
		assertTrue(shown() instanceof FragmentWebView);
		WebView web = v(R.id.webView);
		assertEquals("http://olx.pl/olx", web.getUrl());
		// The tap marks the offer seen; with allegro removed it is the only visible seen offer.
		assertEquals(olx.getId(), ((Found) dao.getByVisibleAndSeen(true, true).get(0)).getId());
		// the page history after following a link on the offer's page
		shadowOf(web).pushEntryToHistory("http://olx.pl/olx");
		// The shadow's page history is filled by hand so back has an earlier page to return to.
		shadowOf(web).pushEntryToHistory("http://olx.pl/next");
		// Back first moves back in the page history and stays on the web view.
		back();
		assertTrue(shown() instanceof FragmentWebView);
		assertEquals("http://olx.pl/olx", web.getUrl());
		// At the first page, back leaves the web view for the offers list.
		back();
		list = v(R.id.listViewOffers);
		assertEquals(2, list.getCount());

		// mark as read: the badges go
		menu(R.id.menu_offers_mark_as_readed);
		// Mark as read clears the unseen flag of every visible offer, and the rows lose their
		// badge.
		assertTrue(dao.getByVisibleAndSeen(true, false).isEmpty());
		for (int i = 0; i < 2; i++) {
			assertEquals(View.GONE, v(row(list, i), R.id.imageViewOffersRowNew).getVisibility());
		}
	}

	@Test
	public void settingsTogglesIntervalAlarmAndCountryAreStoredAndShownAgain() throws Exception {
		start();
		long bike = wanted("rower", 1, 7);
		dao.insert(offer(bike, "a", 10.0, 1, false));
		nav(3);
		CheckBox wifi = v(R.id.checkBoxSettingsOnlyOnWiFi);
		CheckBox sound = v(R.id.checkBoxSettingsPlaySound);
		// By default Wi-Fi-only is off and sound is on; tapping the row around each box toggles it
		// and writes the preference.
		assertFalse(wifi.isChecked());
		assertTrue(sound.isChecked());
		click(v(R.id.relativeLayoutSettingsWiFiOnly));
		click(v(R.id.relativeLayoutSettingsPlaySound));
		assertTrue(wifi.isChecked());
		assertFalse(sound.isChecked());
		DealHunterApp app = (DealHunterApp) a.getApplication();
		assertTrue(app.getPreferences().getBoolean("pref_wifi_only", false));
		assertFalse(app.getPreferences().getBoolean("pref_sound_notifications", true));

		// the interval label: minutes below an hour, hours from an hour on
		SeekBar seek = v(R.id.seekBarSettingsUpdateTime);
		// Progress positions 0 to 7 map to these intervals.
		String[] labels = {"15 min", "30 min", "1 h", "2 h", "4 h", "6 h", "12 h", "24 h"};
		for (int i = 0; i < labels.length; i++) {
			seek.setProgress(i);
			assertEquals(labels[i], text(seek.getRootView(), R.id.textViewSettingsUpdateTimeMins) + " "
					+ text(seek.getRootView(), R.id.textViewSettingsUpdateTimeMinsLabel));
		}
		// releasing the bar stores the position and sets the alarm to that interval
		int x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 3 / 7;
		// x lies 3/7 of the way along the track inside the padding; with positions 0 to 7 that is
		// position 3.
		touch(seek, MotionEvent.ACTION_DOWN, x);
		touch(seek, MotionEvent.ACTION_UP, x);
		// Releasing the bar stores position 3, which maps to 2 h.
		assertEquals(3, app.getPreferences().getInt("pref_update_time", -1));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The alarm count stays one, and its interval is 2 h, or 7,200,000 ms.
		assertEquals(2 * 3600000L, alarms.peekNextScheduledAlarm().getIntervalMs());

		// the country list from the database; a pick stores it and clears offers and subscriptions
		assertEquals("Polska", text(seek.getRootView(), R.id.textViewSelectCountryDesc));
		click(v(R.id.relativeLayoutSettingsCountry));
		AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
		// Listed by name, not by id: Czechy, id 2, comes before Polska, id 1.
		String[] names = {"Czechy", "Niemcy", "Polska"};
		assertEquals(3, countries.getListView().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) row(countries.getListView(), i)).getText().toString());
		}
		// Picking Czechy stores country id 2 and removes the subscriptions and their offers.
		shadowOf(countries).clickOnItem(0);
		idle();
		assertEquals(2, app.getPreferences().getInt("pref_country", -1));
		assertEquals("Czechy", text(seek.getRootView(), R.id.textViewSelectCountryDesc));
		assertTrue(dao.getAllWanted().isEmpty());
		assertTrue(dao.getByWantedId(bike).isEmpty());

		// the next visit shows what was stored
		nav(0);
		// Revisiting Settings builds a new view from the stored preferences.
		nav(3);
		View root = shown().getView();
		assertTrue(((CheckBox) v(root, R.id.checkBoxSettingsOnlyOnWiFi)).isChecked());
		assertFalse(((CheckBox) v(root, R.id.checkBoxSettingsPlaySound)).isChecked());
		assertEquals(3, ((SeekBar) v(root, R.id.seekBarSettingsUpdateTime)).getProgress());
		// For hour intervals the number field holds hours, so position 3 shows 2.
		assertEquals("2", text(root, R.id.textViewSettingsUpdateTimeMins));
		assertEquals("Czechy", text(root, R.id.textViewSelectCountryDesc));
	}

	private static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 100 ms apart, each raising the finger by a tenth of dy, so dy 40 gives 4 px a
		// step; the release lands at the full offset 2 s after the press.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - dy, 0));
		idle();
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// One event at x, halfway down the view; a down and an up at the same x act as a tap on
		// the bar there.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
		idle();
	}

	@Test
	public void recreationKeepsFormFocusCursorResultsSortAndPosition() throws Exception {
		start();
		nav(1);
		((EditText) v(R.id.editTextName)).setText("rower");
		click(v(R.id.pickableEntryPrice));
		View p = dialog("dialogFragmentPrice").getWindow().getDecorView();
		((EditText) v(p, R.id.editTextDialogPriceFrom)).setText("100");
		click(v(p, R.id.buttonDialogPriceOK));
		pickDate(v(R.id.pickableEntryDateFrom), "dialogFragmentDatePickerFrom", 2024, 4, 10);
		EditText excluded = v(R.id.editTextExcludedWords);
		excluded.setText("zepsuty");
		excluded.requestFocus();
		// Focus and a cursor at 3 are set last, after the pickers, and must survive the
		// recreation.
		excluded.setSelection(3);
		recreate();
		assertEquals("fragmentSearch", shown().getTag());
		assertEquals("rower", text(shown().getView(), R.id.editTextName));
		assertEquals("from 100 zł", ((PickableEntry) v(R.id.pickableEntryPrice)).getTextViewBottomText());
		assertEquals("2024-05-10", ((PickableEntry) v(R.id.pickableEntryDateFrom)).getTextViewBottomText());
		// Recreation keeps the search screen, its text fields, the picker labels and the default
		// country.
		assertEquals("Polska", ((PickableEntry) v(R.id.pickableEntryLocalization)).getTextViewBottomText());
		excluded = v(R.id.editTextExcludedWords);
		assertEquals("zepsuty", excluded.getText().toString());
		assertTrue(excluded.hasFocus());
		assertEquals(3, excluded.getSelectionStart());
		// the place dialog left open over a recreation still writes the field
		click(v(R.id.pickableEntryLocalization));
		// The place dialog is opened before the recreation and used after it.
		recreate();
		View places = dialog("dialogLocalization").getWindow().getDecorView();
		ExpandableListView tree = v(places, R.id.expandableListViewDialogLocalization);
		tap(tree, 2);
		tap(tree, 4);
		click(v(places, R.id.buttonDialogPositive));
		assertEquals("Płock", ((PickableEntry) v(R.id.pickableEntryLocalization)).getTextViewBottomText());

		// search results arrive from the service; scroll them, then recreate: no new search
		click(v(R.id.buttonSearch));
		// Consumes the search's service start so the null check after the next recreation sees
		// only new starts.
		nextService();
		ArrayList<Found> results = new ArrayList<Found>();
		for (int i = 0; i < 30; i++) {
			// 30 results give the list enough rows to scroll to row 12.
			results.add(offer(-1, "r" + i, 10.0 + i, 4, false));
		}
		Intent done = new Intent("com.dramevik.dealhunter.action.searchdone");
		done.putParcelableArrayListExtra("parcelableListFound", results);
		// The service's results come back as a local broadcast carrying the found offers.
		LocalBroadcastManager.getInstance(a).sendBroadcast(done);
		idle();
		ListView list = v(R.id.listViewOffers);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, v(R.id.progressBarOffers).getVisibility());
		list.setSelection(12);
		idle();
		assertEquals(12, list.getFirstVisiblePosition());
		recreate();
		list = v(R.id.listViewOffers);
		assertEquals(30, list.getCount());
		assertEquals(12, list.getFirstVisiblePosition());
		// Recreation keeps all 30 results and the scroll position and starts no new search.
		assertNull(shadowOf(a).getNextStartedService());

		// the sort mode of the offers screen
		long bike = wanted("rower", 1, 7);
		dao.insert(offer(bike, "cheap", 10.0, 1, false));
		dao.insert(offer(bike, "dear", 20.0, 1, false));
		// Back leaves the search results before the offers screen is opened from the menu.
		back();
		nav(0);
		menu(R.id.menu_offers_sort);
		clickText(ShadowAlertDialog.getLatestAlertDialog(), "Price: highest first");
		// The chosen sort mode survives recreation.
		recreate();
		list = v(R.id.listViewOffers);
		assertEquals("dear", ((Found) list.getItemAtPosition(0)).getTitle());
		// the sort and country dialogs left open over a recreation still apply the pick
		menu(R.id.menu_offers_sort);
		// The sort dialog was opened before this recreation and is picked from after it.
		recreate();
		clickText(ShadowAlertDialog.getLatestAlertDialog(), "Price: lowest first");
		assertEquals("cheap", ((Found) ((ListView) v(R.id.listViewOffers)).getItemAtPosition(0)).getTitle());
		nav(3);
		click(v(R.id.relativeLayoutSettingsCountry));
		recreate();
		// Item 1 of the country list is Niemcy.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("Niemcy", text(shown().getView(), R.id.textViewSelectCountryDesc));
	}

	private void recreate() {
		// Destroys the activity and builds a new one from its saved state; a is reassigned because
		// the old instance is finished.
		controller.recreate();
		a = controller.get();
		idle();
	}

	private DatePicker openDate(PickableEntry entry, String tag) {
		click(entry);
		return ((DatePickerDialog) dialog(tag)).getDatePicker();
	}

	private void pickDate(PickableEntry entry, String tag, int year, int month, int day) {
		// Sets the picker's date and confirms with the dialog's positive button.
		openDate(entry, tag).updateDate(year, month, day);
		ok(dialog(tag));
	}

	private void assertDate(PickableEntry entry, String tag, int year, int month, int day) {
		DatePicker picker = openDate(entry, tag);
		// Packs year, month and day into one number so one assertion compares all three; the month
		// stays zero-based on both sides.
		assertEquals(year * 10000 + month * 100 + day, picker.getYear() * 10000 + picker.getMonth() * 100 + picker.getDayOfMonth());
		// Dismissed without OK, so the field is left as it was.
		dialog(tag).dismiss();
		idle();
	}
}
