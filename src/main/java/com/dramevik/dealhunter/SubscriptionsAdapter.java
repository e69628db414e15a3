/*
 * Binds Wanted subscriptions to rows showing keyword, location, date range, three site icons, a
 * price range and the count of visible offers. Row views are inflated only when no recycled view
 * is given, with their child views cached in a SubscriptionRowHolder tag. The constructor loads
 * the price and currency labels and the repository into static fields, so each new adapter
 * replaces the values every instance uses.
 */
package com.dramevik.dealhunter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.SiteFlags;
import com.dramevik.dealhunter.model.Wanted;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SubscriptionsAdapter extends ArrayAdapter {
	Context context;
	private static String priceFromLabel = "";
	private static String priceToLabel = "";
	private static String currencyLabel = "";
	private NumberFormat priceFormat = new DecimalFormat("#######.00");
	
	private static HunterDao repository;
	
	
	public SubscriptionsAdapter(Context context, List subscriptions) {
		super(context,  R.layout.row_subscriptions, subscriptions);
		this.context = context;
		repository = ((DealHunterApp)context.getApplicationContext()).getRepository();

		priceFromLabel = context.getResources().getString(R.string.price_from);
		priceToLabel = context.getResources().getString(R.string.price_to);
		currencyLabel = context.getResources().getString(R.string.currency);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.row_subscriptions, null);
			
			SubscriptionRowHolder holder = new SubscriptionRowHolder();
			holder.name = (TextView) row.findViewById(R.id.textViewSubscriptionsRowName);
			holder.localization = (TextView) row.findViewById(R.id.textViewSubscriptionsRowLocalization);
			holder.price = (TextView) row.findViewById(R.id.textViewSubscriptionsRowPrice);
			holder.date = (TextView) row.findViewById(R.id.textViewSubscriptionsRowDate);
			holder.offersCount = (TextView) row.findViewById(R.id.textViewSubscriptionsRowOffersCount);
			holder.serviceFirst = (ImageView) row.findViewById(R.id.imageViewSubscriptionsRowServiceFirst);
			holder.serviceSecond = (ImageView) row.findViewById(R.id.imageViewSubscriptionsRowServiceSecond);
			holder.serviceThird = (ImageView) row.findViewById(R.id.imageViewSubscriptionsRowServiceThird);
			row.setTag(holder);
		}
		
		
		Wanted subscription = (Wanted) getItem(position); 
		SubscriptionRowHolder holder =  (SubscriptionRowHolder) row.getTag();
		// toUpperCase here uses the default locale.
		holder.name.setText(subscription.getKeyword().toUpperCase());
		holder.localization.setText(subscription.getLocalizationName());
		holder.date.setText(subscription.getDateFrom() + " - " + subscription.getDateTo());
		
		// Each icon gets its colour drawable when its flag is set and the _bw drawable otherwise;
		// both branches set an image, so a recycled row never keeps the previous row's icon.
		SiteFlags siteFlags = new SiteFlags(subscription.getServices());
		if(siteFlags.isOtherSite()) {
			holder.serviceFirst.setImageResource(R.drawable.ic_allegro);
		} else {
			holder.serviceFirst.setImageResource(R.drawable.ic_allegro_bw);
		}
		if(siteFlags.isGumtree()) {
			holder.serviceSecond.setImageResource(R.drawable.ic_gumtree);
		} else {
			holder.serviceSecond.setImageResource(R.drawable.ic_gumtree_bw);
		}
		if(siteFlags.isOlx()) {
			holder.serviceThird.setImageResource(R.drawable.ic_olx);
		} else {
			holder.serviceThird.setImageResource(R.drawable.ic_olx_bw);
		}
		
		// Each half appears only for a price above zero. A whole price drops its "00" fraction:
		// with "." as separator, 1500 formats to "1500.00" and prints as "1500", while 1500.5
		// stays "1500.50". Example: min 0 and max 200 give only " <to> 200 <currency>", with a
		// leading space.
		String priceLabel = 
		(!subscription.getMinPrice().equals("")&&subscription.getMinPrice()>0?
				priceFromLabel + " " + priceFormat.format(subscription.getMinPrice()).replace(DecimalSeparator.decimalSeparator + "00","") + " " + currencyLabel:"")
				+ (!subscription.getMaxPrice().equals("")&&subscription.getMaxPrice()>0?
				" " + priceToLabel + " " + priceFormat.format(subscription.getMaxPrice()).replace(DecimalSeparator.decimalSeparator + "00","") + " " + currencyLabel:"");
		// Queries the repository on every bind, so the count reflects the database when the row is
		// drawn.
		int countOfoffers = repository.countVisibleByWantedId(subscription.getId());
		holder.offersCount.setText(String.valueOf(countOfoffers));
		
		holder.price.setText(priceLabel);
		
		return row;
	}
	

	
}
