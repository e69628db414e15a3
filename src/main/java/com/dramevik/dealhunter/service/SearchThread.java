/*
 * Searches through AllegroApiClient for one wanted entry on a background thread. run builds a
 * FilterList from the entry's price range, keyword with excluded words, buy-now offer type, and
 * either city or state. It fetches items through the shared static client and converts each one to
 * a Found with its buy-now price, link and dates. Items outside the entry's price bounds are
 * dropped; the rest are either stored when new (notify-only) or broadcast as one list. The client
 * is created by the first constructor call, and the service's task count rises in the constructor
 * and falls in run's finally block.
 */
package com.dramevik.dealhunter.service;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevik.dealhunter.api.AllegroApiClient;
import com.dramevik.dealhunter.api.FilterList;
import com.dramevik.dealhunter.api.FilterOption;
import com.dramevik.dealhunter.api.ItemInfo;
import com.dramevik.dealhunter.api.PriceInfo;
import com.dramevik.dealhunter.api.RangeValue;
import com.dramevik.dealhunter.api.StringList;
import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.Wanted;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchThread extends Thread{

    /**
     * Supplies every filter, the price bounds and the wanted id given to each result.
     */
    private Wanted w;
    /**
     * True stores only results not already saved; false broadcasts the full filtered list.
     */
    private boolean notifyOnly;

    final DealHunterService service;

    public SearchThread(DealHunterService ps, Wanted w, boolean notifyOnly) {
        this.service = ps;
        // Counted on the starting thread, so the count cannot reach 0 before this thread runs.
        ps.onTaskStarted();

        // The client is a static field on the service, made once and reused by every later search.
        if (DealHunterService.allegroClient == null) {
            DealHunterService.allegroClient = new AllegroApiClient();
        }

        this.w = w;
        this.notifyOnly = notifyOnly;
    }

    public void run() {
        // The constructor's increment is balanced by onTaskFinished in the finally block, even when
        // the search throws.

        try {
            // These ids are unboxed in the comparisons below, so a null id throws, and the catch
            // ends the search.
            Long cityId = w.getCityId();
            Long stateId = w.getStateId();

            long searchTime = System.currentTimeMillis();
            StringList offerTypeList = new StringList();
            FilterList fList = new FilterList();
            RangeValue price;

            // The price filter is sent only when at least one bound is positive. A zero minimum
            // still goes out as text, e.g. min 0, max 150 gives the range "0.0".."150.0"; a maximum
            // that is not positive goes out as -1, which RangeValue leaves out.
            if (w.getMinPrice() > 0 || w.getMaxPrice() > 0) {
                price = new RangeValue(Double.toString(w.getMinPrice()), Double.toString(w.getMaxPrice() > 0 ? w.getMaxPrice() : -1));
                fList.addFilter(new FilterOption("price", price));
            }

            offerTypeList.addItem("buyNow");
            FilterOption buyNow = new FilterOption("offerType", offerTypeList);

            //search
            String keyword = w.getKeyword();

            StringList searchList = new StringList();
            // every word is appended with a leading minus so that it is excluded from the search
            for (String exWord : w.getExcludedWords().split(" ")) {
                keyword += " -" + exWord;
            }
            // For keyword "bike" and excluded words "red blue", the single search item is "bike
            // -red -blue".
            searchList.addItem(keyword);
            fList.addFilter(new FilterOption("search", searchList));

            fList.addFilter(buyNow);

            //region
            if (cityId > 0) {
                Location district = DealHunterService.repository.getCityById(w.getCityId());
                String region = district.getName();
                StringList regionList = new StringList();
                regionList.addItem(region);
                fList.addFilter(new FilterOption("city", regionList));
                //category
            } else if (stateId > 0) {
                String category = String.valueOf(stateId);
                StringList categoryList = new StringList();
                categoryList.addItem(category);
                fList.addFilter(new FilterOption("state", categoryList));
            }

            // A null item list skips all handling, so nothing is stored or broadcast.
            List<ItemInfo> result = DealHunterService.allegroClient.fetchItems(fList).getItems();

            searchTime = System.currentTimeMillis() - searchTime;

            if (result != null) {
                // Local to this run, so no format object is shared between threads.
                SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                List<Found> list = new ArrayList<>();
                for (ItemInfo itemInfo : result) {
                    Found f = new Found();

                    f.setDescription("");
                    // Every result gets the wanted entry's place name, not a place of its own.
                    f.setLocation(w.getLocalizationName());
                    f.setService(4);
                    f.setTitle(itemInfo.getTitle());
                    f.setWantedId(w.getId());

                    List<PriceInfo> priceInfoArray = itemInfo.getPriceInfo();

                    // Only entries whose type matches "buyNow", ignoring case, set the price; when
                    // several match, the last one wins.
                    for (PriceInfo priceInfoItem : priceInfoArray) {
                        if (priceInfoItem.getPriceType() != null && priceInfoItem.getPriceType().toLowerCase().equals("buyNow".toLowerCase())) {
                            f.setPrice(Double.valueOf(priceInfoItem.getPriceValue()));
                        }
                    }

                    f.setLink("http://allegro.pl/show_item.php?item=" + itemInfo.getItemId());
                    // date holds the day only and dateAdded the full time, both taken from the
                    // current clock.
                    f.setDate(localDateFormat.format(Calendar.getInstance().getTime()));

                    f.setDateAdded(databaseDateFormat.format(Calendar.getInstance().getTime()));
                    f.setSeen(false);
                    f.setVisible(true);

                    // Drops an item that is below a non-negative minimum or above a positive
                    // maximum. With min 10 and max 100, a price of 120 is dropped and 50 is kept.
                    if (!(w.getMinPrice() >= 0 && w.getMinPrice() > f.getPrice()) && !(w.getMaxPrice() > 0 && f.getPrice() > w.getMaxPrice())) {
                        list.add(f);
                    }
                }

                if (notifyOnly) {
                    // If the repository returns null, the loop stores nothing.
                    List<Found> oldList = service.repository.getByWantedId(w.getId());

                    for (int i = 0; i < list.size(); i++) {
                        Found f = list.get(i);
                        if (oldList != null) {
                            if (!oldList.contains(f)) {
                                if (service.repository.insert(f) > 0) {
                                    service.onResultStored();
                                }
                            }
                        }
                    }
                } else {
                    Intent resultIntent = new Intent("com.dramevik.dealhunter.action.searchdone");
                    // The cast holds because list is built as an ArrayList. The broadcast includes
                    // results that are already stored.
                    resultIntent.putParcelableArrayListExtra("parcelableListFound", (ArrayList<? extends Parcelable>) list);

                    LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(resultIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            service.onTaskFinished();
        }
    }

}
