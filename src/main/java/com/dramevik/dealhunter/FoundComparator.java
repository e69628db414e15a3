/*
 * Orders Found offers by one rule picked through sortMode: 1 is unseen first then cheapest, 2 is
 * cheapest first, 3 is dearest first, 4 is oldest first and 5 is newest first. Both date rules put
 * unseen before seen on the same day. compare casts both objects to Found and calls compareFound.
 */
package com.dramevik.dealhunter;

import com.dramevik.dealhunter.model.Found;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FoundComparator implements Comparator {
	private int sortMode;
	/**
	 * Reads only a leading yyyy-MM-dd from getDate, because parse ignores trailing text.
	 * SimpleDateFormat is not thread-safe, so use one comparator per thread.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public FoundComparator(int sortMode) {
		this.sortMode = sortMode;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareFound ((Found)object1, (Found)object2);
	}
	
	public int compareFound (Found found1, Found found2) {
		int result = 0;
		
		// A mode outside 1 to 5 makes every pair equal, so a stable sort keeps the list order.
		switch (sortMode) {
			case 5:
				result = compareByDateDescending(found1, found2); break;
			case 4:
				result = compareByDateAscending(found1, found2); break;
			case 3:
				result = compareByPriceDescending(found1, found2); break;
			case 2:
				result = compareByPrice(found1, found2); break;
			case 1:
				// unseen offers first, then by price
				if (found1.isSeen() && !found2.isSeen()) {
					result = 1;
				} else if (!found1.isSeen() && found2.isSeen()) {
					result = -1;
				} else {
					result = compareByPrice(found1, found2);
				}
				break;
		} 
		
		return result;
	}
	
	/**
	 * Ascending by getPrice, with equal prices giving 0. Example: 10 against 25 gives -1, so 10
	 * sorts first.
	 */
	public int compareByPrice(Found found1, Found found2) {
		int result = 0;
		
		if (found1.getPrice() > found2.getPrice()) {
			result = 1;
		} else if (found1.getPrice() < found2.getPrice()) {
			result = -1;
		}
		
		return result;
	}
	
	public int compareByPriceDescending(Found found1, Found found2) {
		int result = 0;
		
		if (found1.getPrice() > found2.getPrice()) {
			result = -1;
		} else if (found1.getPrice() < found2.getPrice()) {
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * Oldest first. On the same day, unseen offers come before seen ones.
	 */
	public int compareByDateAscending(Found found1, Found found2) {
		int result = 0;
		
		try {
			Date d1 = dateFormat.parse(found1.getDate());
			Date d2 = dateFormat.parse(found2.getDate());
			
			if (d1.after(d2))
				return 1;
			if (d1.before(d2))
				return -1;
			if (found1.isSeen() && !found2.isSeen())
				return 1;
			if (found2.isSeen() && !found1.isSeen())
				return -1;
		} catch (ParseException e) {
			// An unparsable date leaves result at 0, so the pair counts as equal.
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Newest first. On the same day an unseen offer comes before a seen one; two seen or two
	 * unseen give 0, as does a date that fails to parse.
	 */
	public int compareByDateDescending(Found found1, Found found2) {
		int result = 0;
		
		try {
			Date d1 = dateFormat.parse(found1.getDate());
			Date d2 = dateFormat.parse(found2.getDate());
			
			if (d1.before(d2)) {
				result = 1;
			} else if (d1.after(d2)) {
				result = -1;
			} else if (!found1.isSeen()) {
				if (found2.isSeen())
					result = -1;
			} else if (!found2.isSeen()) {
				result = 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
