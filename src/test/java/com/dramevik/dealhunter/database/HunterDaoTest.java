/*
 * Tests the DAO against the app's database, with one country, state and city saved before each
 * test. It checks that a subscription reads back equal and that replacing it with a new place
 * drops its offers. It also covers hiding offers, marking offers seen by a cutoff time, and
 * deleting a subscription together with its offers.
 */
package com.dramevik.dealhunter.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.SimpleNamedItem;
import com.dramevik.dealhunter.model.State;
import com.dramevik.dealhunter.model.Wanted;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HunterDaoTest {
	HunterDao repo;

	@Before
	public void places() {
		// Places all use id 1. Their names come back as a subscription's localization name.
		repo = ((DealHunterApp) RuntimeEnvironment.getApplication()).getRepository();
		SimpleNamedItem country = new SimpleNamedItem();
		country.setId(1);
		country.setName("Polska");
		repo.saveCountry(country, true);
		State state = new State();
		state.setId(1);
		state.setName("Mazowieckie");
		state.setExternalId(1);
		state.setCode("");
		state.setSlug("");
		repo.saveState(state, true);
		Location city = new Location();
		city.setId(1);
		city.setName("Radom");
		city.setExternalId(1);
		city.setCode("");
		city.setSlug("");
		repo.saveLocation(city, true);
	}

	/**
	 * Inserts a subscription with state and city -1 and copies the generated id back onto it.
	 */
	Wanted wanted(String keyword) {
		Wanted w = new Wanted();
		w.setKeyword(keyword);
		w.setExcludedWords("");
		w.setCountryId(1);
		w.setStateId(-1);
		w.setCityId(-1);
		w.setMinPrice(-1.0);
		w.setMaxPrice(100.0);
		w.setDateFrom("");
		w.setDateTo("");
		w.setServices(7);
		w.setDistance(5);
		w.setId(repo.insert(w));
		return w;
	}

	/**
	 * Inserts a visible offer whose date is the first ten characters of added and whose link is
	 * unique per title.
	 */
	Found found(long wantedId, String title, double price, String added) {
		Found f = new Found();
		f.setWantedId(wantedId);
		f.setTitle(title);
		f.setLocation("");
		f.setDescription("");
		f.setPrice(price);
		f.setDate(added.substring(0, 10));
		f.setLink("http://x/" + title);
		f.setDateAdded(added);
		f.setVisible(true);
		f.setId(repo.insert(f));
		return f;
	}

	/**
	 * Titles in list order, each seen offer marked with "*".
	 */
	static String titles(List list) {
		String s = "";
		for (Object f : list) s += ((Found) f).getTitle() + (((Found) f).isSeen() ? "*" : "") + " ";
		return s.trim();
	}

	@Test
	public void wantedRoundTripsWithNullPlacesAndAChangeDropsItsOffers() {
		Wanted w = wanted("bike");
		found(w.getId(), "a", 1, "2024-01-01 10:00:00");
		Wanted read = (Wanted) repo.getAllWanted().get(0);
		w.setStateId(0); // -1 was stored as NULL and reads back as 0
		w.setCityId(0);
		assertEquals(w, read);
		assertEquals(w.getId(), read.getId());

		// Re-inserting an unchanged subscription keeps its offers. Changing its place still
		// returns a positive id, but the old offers are dropped.
		repo.insert(read); // unchanged: its offers stay
		assertEquals(1, repo.countVisibleByWantedId(w.getId()));
		read.setStateId(1);
		read.setCityId(1);
		assertTrue(repo.insert(read) > 0);
		read = (Wanted) repo.getAllWanted().get(0);
		assertEquals("Radom", read.getLocalizationName());
		// Both ids read back as 1, so the sum is 2, and the name comes from the city.
		assertEquals(2, read.getStateId() + read.getCityId());
		assertEquals(0, repo.countVisibleByWantedId(w.getId()));

		read.setStateId(0);
		read.setCityId(0);
		assertTrue(repo.insert(read) > 0);
		read = (Wanted) repo.getAllWanted().get(0);
		// With no state or city, the name falls back to the country.
		assertEquals("Polska", read.getLocalizationName());
		assertEquals(0, read.getStateId() + read.getCityId());
	}

	@Test
	public void hiddenOffersAreNotListedOrCountedAndDeletingASearchDropsItsOffers() {
		long bike = wanted("bike").getId(), car = wanted("car").getId();
		found(bike, "old", 9, "2024-01-01 10:00:00");
		Found hidden = found(bike, "hidden", 1, "2024-01-02 10:00:00");
		found(bike, "new", 5, "2024-01-03 10:00:00");
		found(car, "car", 7, "2024-01-02 10:00:00");
		assertEquals(3, repo.countVisibleByWantedId(bike));
		repo.setVisible(hidden, false);
		assertEquals(2, repo.countVisibleByWantedId(bike));
		assertEquals("old new", titles(repo.getByWantedIdAndVisible(bike, true)));

		// Months are 0-based, so the cutoff is 2 January 2024 at 10:00. "car", added exactly then,
		// is marked seen along with "old". Visible offers list newest first, and only "new"
		// remains unseen and is so the cheapest unseen.
		repo.markSeenBefore(new GregorianCalendar(2024, 0, 2, 10, 0).getTime());
		assertEquals("new car* old*", titles(repo.getByVisible(true)));
		assertEquals("new", titles(repo.getByVisibleAndSeen(true, false)));
		assertEquals("new", repo.getCheapestByVisibleAndSeen(true, false).getTitle());

		// Deleting "bike" also removes its offers. "car" and its subscription remain.
		assertTrue(repo.deleteWanted(bike));
		assertEquals("", titles(repo.getByWantedId(bike)));
		assertEquals("car*", titles(repo.getByVisible(true)));
		assertEquals(1, repo.getAllWanted().size());
	}
}
