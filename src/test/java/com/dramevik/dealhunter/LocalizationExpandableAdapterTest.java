/*
 * Checks how LocalizationExpandableAdapter keeps a path of country, state and city as its groups:
 * a pick under a group replaces every deeper level with the picked child, and trimPathTo cuts the
 * path back. It uses the locations imported by FirstLaunchTest.launch and compares names against
 * the repository's own lists.
 */
package com.dramevik.dealhunter;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.NamedEntity;
import com.dramevik.dealhunter.model.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalizationExpandableAdapterTest {

	static String name(List list, int i) {
		return ((NamedEntity) list.get(i)).getName();
	}

	/**
	 * Checks the group titles in order, then the selected state and city indexes, where -1 means
	 * nothing chosen at that level.
	 */
	static void assertPath(LocalizationExpandableAdapter a, int region, int city, String... groups) {
		assertEquals(groups.length, a.getGroupCount());
		for (int i = 0; i < groups.length; i++) assertEquals(groups[i], a.getGroup(i));
		assertEquals(region, a.getSelectedRegionIndex());
		assertEquals(city, a.getSelectedChildIndex());
	}

	@Test
	public void selectingAppendsToThePathAndTrimmingDropsDeeperLevels() throws Exception {
		DealHunterApp app = (DealHunterApp) FirstLaunchTest.launch().getApplication();
		HunterDao repo = app.getRepository();
		List states = repo.getStatesByCountryId(1);
		List first = repo.getCitiesByStateId(((State) states.get(0)).getId());
		List second = repo.getCitiesByStateId(((State) states.get(1)).getId());
		LocalizationExpandableAdapter a = new LocalizationExpandableAdapter(app);
		assertPath(a, -1, -1, "Polska");
		assertEquals(states.size(), a.getChildrenCount(0));

		// Picking the second state under group 0 appends it as group 1, whose children are that
		// state's cities.
		a.selectItem(0, 1);
		assertPath(a, 1, -1, "Polska", name(states, 1));
		assertEquals(second.size(), a.getChildrenCount(1));
		// A child row built with no view to recycle must show the third city of the second state.
		TextView row = (TextView) a.getChildView(1, 2, true, null, new ExpandableListView(app)).findViewById(R.id.textViewRowExpLocalChildName);
		assertEquals(name(second, 2), row.getText().toString());
		a.selectItem(1, 2);
		assertPath(a, 1, 2, "Polska", name(states, 1), name(second, 2));
		assertEquals(0, a.getChildrenCount(2));

		// A new pick under group 0 drops the city chosen under the previous state and resets the
		// city index to -1.
		a.selectItem(0, 0);
		assertPath(a, 0, -1, "Polska", name(states, 0));
		a.selectItem(1, 1);
		assertPath(a, 0, 1, "Polska", name(states, 0), name(first, 1));
		a.trimPathTo(1);
		assertPath(a, 0, -1, "Polska", name(states, 0));
		a.selectItem(1, 0);
		// Trimming to the country alone also clears the state index, while the country id stays 1.
		a.trimPathTo(0);
		assertPath(a, -1, -1, "Polska");
		assertEquals(1, a.getCountryId());
	}
}
