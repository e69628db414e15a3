/*
 * Checks the site picker on the search screen: its ticks follow the current site mask, row clicks
 * toggle them, and OK applies a choice only if at least one site stays ticked.
 */
package com.dramevik.dealhunter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.dramevik.dealhunter.utils.PickableEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicePickerTest {

	/** Opens the picker, checks its ticks, clicks the given rows, then OK. */
	static void pick(PickableEntry services, String ticks, int... clicks) {
		// Opens the dialog from the entry, reads the first three rows' check states as x or -,
		// clicks the given rows and presses OK.
		services.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		String seen = "";
		for (int i = 0; i < 3; i++) seen += list.isItemChecked(i) ? "x" : "-";
		assertEquals(ticks, seen);
		for (int i : clicks) shadowOf(list).performItemClick(i);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ticksFollowTheMaskAndOkAppliesOnlyANonEmptyChoice() throws Exception {
		// Rows run Allegro, OLX, Gumtree. From xxx, clicking row 1 gives x-x. Clicking all three
		// then gives -x-, shown as "OLX". Clicking row 1 leaves nothing ticked, so OK keeps OLX.
		DealHunter activity = FirstLaunchTest.launch();
		activity.showSearch();
		shadowOf(Looper.getMainLooper()).idle();
		PickableEntry services = (PickableEntry) activity.findViewById(R.id.pickableEntryServices);
		assertEquals("Allegro, OLX, Gumtree", services.getTextViewBottomText());
		pick(services, "xxx", 1);
		assertEquals("Allegro, Gumtree", services.getTextViewBottomText());
		pick(services, "x-x", 0, 1, 2);
		assertEquals("OLX", services.getTextViewBottomText());
		pick(services, "-x-", 1);
		assertEquals("OLX", services.getTextViewBottomText());
	}
}
