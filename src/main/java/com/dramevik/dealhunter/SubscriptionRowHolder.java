package com.dramevik.dealhunter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views cached in the row tag by SubscriptionsAdapter, so recycled rows skip the lookups.
 */
class SubscriptionRowHolder {
	public TextView name;
	public TextView localization;
	public TextView price;
	public TextView date;
	public TextView offersCount;
	public ImageView serviceFirst;
	public ImageView serviceSecond;
	public ImageView serviceThird;
}
