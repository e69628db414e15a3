/*
 * Unit-tests the rules under a search. It covers RSS parsing for two feed layouts, scraping price
 * and place from item and listing pages, SOAP serialization of filter ranges and word lists, and
 * reading an items-list reply. Small helpers build feeds, pages and envelopes from strings and
 * pass them to the parsers as UTF-8 streams.
 */
package com.dramevik.dealhunter.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dramevik.dealhunter.api.FilterOption;
import com.dramevik.dealhunter.api.ItemInfo;
import com.dramevik.dealhunter.api.ItemsListResponse;
import com.dramevik.dealhunter.api.PriceInfo;
import com.dramevik.dealhunter.api.RangeValue;
import com.dramevik.dealhunter.api.StringList;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

	static InputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(UTF_8));
	}

	/**
	 * Wraps the items in an RSS channel and parses them for the given subscription. Layout 1 reads
	 * Gumtree items and 2 OLX items, while 3 and 4 are expected to return null.
	 */
	static List<Found> feed(long layout, Wanted w, String... items) {
		return RssFeedParser.parseFeed(in("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><title>t</title>"
				+ String.join("", items) + "</channel></rss>"), w, layout);
	}

	/**
	 * Element order inside an item for each layout.
	 */
	static final String GUMTREE = "title link description pubDate", OLX = "title link pubDate description";

	/**
	 * Writes one element per value, named in the given order.
	 */
	static String item(String order, String... values) {
		String[] names = order.split(" ");
		StringBuilder sb = new StringBuilder("<item>");
		for (int k = 0; k < values.length; k++) {
			sb.append('<').append(names[k]).append('>').append(values[k]).append("</").append(names[k]).append('>');
		}
		return sb.append("</item>").toString();
	}

	/**
	 * Id 7 is expected to be copied into each offer's wanted id. The maximum price is 900.
	 */
	static Wanted wanted(String excluded, String from, String to) {
		Wanted w = new Wanted();
		w.setId(7);
		w.setExcludedWords(excluded);
		w.setDateFrom(from);
		w.setDateTo(to);
		w.setMaxPrice(900.0);
		return w;
	}

	@Test
	public void gumtreeFeedSplitsTitleAndDropsExcludedWordsAndDatesOnTheBounds() {
		String[] items = {
				item(GUMTREE, "Rower (nowy) (Kraków) Zł: 1 200,50", "http://www.gumtree.pl/cp-rower-1", "Stan bdb", "Fri, 15 Mar 2024 10:00:00 +0100"),
				item(GUMTREE, "Rower USZKODZONY (Kraków) Zł: 10", "http://www.gumtree.pl/cp-x-2", "d", "Fri, 15 Mar 2024 10:00:00 +0100"),
				item(GUMTREE, "Kask (Tarnów) Zł: 30", "http://www.gumtree.pl/cp-x-3", "d", "Sun, 10 Mar 2024 00:00:00 +0100"),
				item(GUMTREE, "Kask (Tarnów) Zł: 40", "http://www.gumtree.pl/cp-x-4", "d", "Sun, 10 Mar 2024 00:00:01 +0100"),
				item(GUMTREE, "Kask (Tarnów) Zł: 50", "http://www.gumtree.pl/cp-x-5", "d", "Wed, 20 Mar 2024 00:00:00 +0100")};
		// Of the five items, the second is dropped for "uszkodzony" despite its upper case. The
		// item at exactly 10 March 00:00 and the one at 20 March 00:00 fall outside the bounds,
		// while the one a second after the start is kept. The first title splits into "Rower
		// (nowy)", the place in the last brackets, and 1 200,50 read as 1200.5.
		List<Found> found = feed(1, wanted("bmx uszkodzony", "2024-03-10", "2024-03-20"), items);
		assertEquals(2, found.size());
		Found f = found.get(0);
		assertEquals("Rower (nowy)", f.getTitle());
		assertEquals("Kraków", f.getLocation());
		assertEquals(1200.5, f.getPrice(), 0);
		assertEquals("http://www.gumtree.pl/cp-rower-1", f.getLink());
		assertEquals("Stan bdb", f.getDescription());
		assertEquals("2024-03-15", f.getDate());
		assertEquals(1, f.getService());
		assertEquals(7, f.getWantedId());
		assertTrue(f.isVisible());
		assertFalse(f.isSeen());
		assertEquals(40, found.get(1).getPrice(), 0);

		// A null or empty date bound and no excluded words keep all five items.
		assertEquals(5, feed(1, wanted("", null, ""), items).size());
		assertNull(feed(4, wanted("", null, null), items));
		assertNull(feed(3, wanted("", null, null), items));
	}

	@Test
	public void olxFeedRewritesLinkAndKeepsDescriptionAfterPrice() {
		// The damaged item is excluded, and the one dated 20 March 00:00 falls on the end bound
		// and is dropped.
		List<Found> found = feed(2, wanted("uszkodzony", "", "2024-03-20"),
				item(OLX, "Rower BMX", "http://olx.pl/oferta/rower-bmx-ID1.html", "Fri, 15 Mar 2024 10:00:00 +0100",
						"1 200 zł, Ładny rower &lt;a href=\"http://olx.pl/x\"&gt;zobacz&lt;/a&gt;"),
				item(OLX, "Rower uszkodzony", "http://olx.pl/oferta/x-ID2.html", "Fri, 15 Mar 2024 10:00:00 +0100", "5 zł, d"),
				item(OLX, "Kask", "http://olx.pl/oferta/x-ID3.html", "Wed, 20 Mar 2024 00:00:00 +0100", "5 zł, d"));
		assertEquals(1, found.size());
		Found f = found.get(0);
		assertEquals("Rower BMX", f.getTitle());
		// The link gets /i2/ after the host. The description is the text after "price zł, " with
		// its HTML link removed.
		assertEquals("http://olx.pl/i2/oferta/rower-bmx-ID1.html", f.getLink());
		assertEquals("Ładny rower", f.getDescription());
		assertEquals(900, f.getPrice(), 0);
		assertEquals("2024-03-15", f.getDate());
		assertEquals(2, f.getService());
		// a description that begins with a link
		assertEquals("Zamienię na kask", feed(2, wanted("", "", ""), item(OLX, "Rower", "http://olx.pl/oferta/x-ID4.html",
				"Fri, 15 Mar 2024 10:00:00 +0100", "&lt;a href=\"http://olx.pl/x\"&gt;zdjęcie&lt;/a&gt;Zamienię na kask")).get(0).getDescription());
	}

	@Test
	public void itemPagesGivePriceAndPlaceOrClearVisible() {
		Found f = new Found();
		f.setVisible(true);
		// The parsers update f in place and return true when the page's format is recognised. An
		// item page without a place clears visible but keeps the price. A place with no price cell
		// sets the price to -1 and also clears visible.
		ItemCheckThread check = new ItemCheckThread(new DealHunterService(), f, true);
		String price = "<div class=\"dtablecell price\">\n\t1 299,99 zł\n</div>";
		assertTrue(check.parseItemPage(in("<p class=\"location\">\n<span class=\"icon inlblk locationsmall vtop\"></span>\n"
				+ "\tKraków, Małopolskie\n<span class=\"gray\">2024-03-15</span></p>\n" + price)));
		assertEquals(1299.99, f.getPrice(), 0);
		// The comma between town and region is dropped.
		assertEquals("Kraków Małopolskie", f.getLocation());
		assertTrue(f.isVisible());
		assertTrue(check.parseItemPage(in("<html>" + price)));
		assertEquals(1299.99, f.getPrice(), 0);
		assertFalse(f.isVisible());
		f.setVisible(true);
		assertTrue(check.parseItemPage(in("<html><span class=\"icon inlblk locationsmall vtop\"></span>X<span class=\"gray\">")));
		assertEquals(-1, f.getPrice(), 0);
		assertFalse(f.isVisible());

		f.setVisible(true);
		String place = "<p class=\"block normal brkword\">\n Warszawa, Mokotów\n\t\t\t</p>";
		// A listing page's price comes from the large strong tag, with either the arranged or the
		// not-arranged class. "Zamienię zł" gives a price of -1 but keeps the offer visible. Text
		// without "zł" makes the parse return false.
		assertTrue(check.parseListingPage(in("<strong class=\"xxxx-large margintop7 block not-arranged\">1 500 zł</strong>" + place)));
		assertEquals(1500, f.getPrice(), 0);
		assertEquals("Warszawa, Mokotów", f.getLocation());
		assertTrue(check.parseListingPage(in("<strong class=\"xxxx-large margintop7 block arranged\">Zamienię zł</strong>" + place)));
		assertEquals(-1, f.getPrice(), 0);
		assertTrue(f.isVisible());
		assertFalse(check.parseListingPage(in("<strong class=\"xxxx-large margintop7 block arranged\">1 500</strong>" + place)));
		// a decimal comma and no place paragraph: the price is read, the place kept
		assertTrue(check.parseListingPage(in("<strong class=\"xxxx-large margintop7 block not-arranged\">1 299,50 zł</strong>")));
		assertEquals(1299.5, f.getPrice(), 0);
		assertEquals("Warszawa, Mokotów", f.getLocation());
		// the currency end tag without either lead tag
		assertFalse(check.parseListingPage(in("<strong class=\"big\">1 500 zł</strong>" + place)));
	}

	/** The properties as the SOAP writer takes them: name=value, lists in brackets. */
	static String props(KvmSerializable list) {
		// Reads each property through PropertyInfo as the serializer would, recursing into nested
		// lists in brackets.
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < list.getPropertyCount(); k++) {
			PropertyInfo info = new PropertyInfo();
			list.getPropertyInfo(k, null, info);
			Object value = list.getProperty(k);
			sb.append(info.name).append('=').append(value instanceof KvmSerializable ? "[" + props((KvmSerializable) value) + "]" : value).append(';');
		}
		return sb.toString();
	}

	@Test
	public void filterOptionsSendOnlyTheGivenBoundsOfARange() {
		// A bound of -1.0 is left out, so only the given end of the range is sent.
		assertEquals("filterId=price;filterValueRange=[rangeValueMax=500.0;];",
				props(new FilterOption("price", new RangeValue("-1.0", "500.0"))));
		assertEquals("rangeValueMin=100.0;", props(new RangeValue("100.0", "-1.0")));
		assertEquals("rangeValueMin=100.0;rangeValueMax=500.0;", props(new RangeValue("100.0", "500.0")));
		StringList words = new StringList();
		words.addItem("rower -uszkodzony");
		assertEquals("filterId=search;filterValueId=[item=rower -uszkodzony;];", props(new FilterOption("search", words)));
	}

	static ItemsListResponse reply(String body) throws Exception {
		// Wraps the body in a SOAP 1.1 envelope and reads its body object into the response.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.read("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><r>" + body + "</r></e:Body></e:Envelope>");
		return new ItemsListResponse((SoapObject) envelope.bodyIn);
	}

	@Test
	public void itemsListReplyIsReadIntoItemsWithPrices() throws Exception {
		// The second item has no price value, which reads as 0. A reply with a count of 0 is
		// expected to give null rather than an empty list.
		List<ItemInfo> items = reply("<itemsCount>2</itemsCount><itemsList>"
				+ "<item><itemId>101</itemId><itemTitle>Rower</itemTitle><endingTime>2030-01-01</endingTime><priceInfo>"
				+ "<item><priceType>bidding</priceType><priceValue>10</priceValue></item>"
				+ "<item><priceType>buyNow</priceType><priceValue>12.50</priceValue></item></priceInfo></item>"
				+ "<item><itemId>102</itemId><itemTitle>Kask</itemTitle><priceInfo><item><priceType>buyNow</priceType>"
				+ "</item></priceInfo></item></itemsList>").getItems();
		assertEquals(2, items.size());
		assertEquals(101, items.get(0).getItemId());
		assertEquals("Rower", items.get(0).getTitle());
		List<PriceInfo> prices = items.get(0).getPriceInfo();
		assertEquals("bidding", prices.get(0).getPriceType());
		assertEquals(12.5, prices.get(1).getPriceValue(), 0);
		assertEquals(102, items.get(1).getItemId());
		assertEquals(0, ((PriceInfo) items.get(1).getPriceInfo().get(0)).getPriceValue(), 0);
		assertNull(reply("<itemsCount>0</itemsCount>").getItems());
	}
}
