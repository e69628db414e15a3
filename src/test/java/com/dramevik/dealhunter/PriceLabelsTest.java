package com.dramevik.dealhunter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.dealhunter.fragments.FragmentFilterViewBase;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;
import com.dramevik.dealhunter.utils.PickableEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PriceLabelsTest {

	static Wanted wanted(double min, double max) {
		Wanted w = new Wanted();
		w.setKeyword("bike");
		w.setMinPrice(min);
		w.setMaxPrice(max);
		return w;
	}

	static Found found(double price) {
		Found f = FoundComparatorTest.found("t", price, "2024-01-02", true);
		f.setLink("");
		return f;
	}

	static String label(Adapter adapter, int position, int id) {
		View row = adapter.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void wholePricesLoseCentsAndFractionsKeepThem() throws Exception {
		String sep = String.valueOf(DecimalSeparator.decimalSeparator);
		DealHunter activity = FirstLaunchTest.launch();
		activity.showSearch();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentFilterViewBase search = (FragmentFilterViewBase) activity.getSupportFragmentManager().findFragmentByTag("fragmentSearch");
		PickableEntry price = (PickableEntry) activity.findViewById(R.id.pickableEntryPrice);
		search.onPriceRangeSet(150, 1250.5);
		assertEquals("from 150 zł to 1250" + sep + "50 zł", price.getTextViewBottomText());
		search.onPriceRangeSet(-1, 300);
		assertEquals(" to 300 zł", price.getTextViewBottomText());

		SubscriptionsAdapter subscriptions = new SubscriptionsAdapter(activity, Arrays.asList(wanted(1250, 99.9), wanted(-1, 300)));
		assertEquals("from 1250 zł to 99" + sep + "90 zł", label(subscriptions, 0, R.id.textViewSubscriptionsRowPrice));
		assertEquals(" to 300 zł", label(subscriptions, 1, R.id.textViewSubscriptionsRowPrice));

		OffersAdapter offers = new OffersAdapter(activity, Arrays.asList(found(1250), found(1250.5)));
		assertEquals("1250 zł", label(offers, 0, R.id.textViewOffersRowPrice));
		assertEquals("1250" + sep + "50 zł", label(offers, 1, R.id.textViewOffersRowPrice));
	}
}
