/*
 * Turns a list of Found offers into row_offers rows: a title with a new badge for unseen offers,
 * an HTML description, location, price with currency, date, and a service icon with a date label
 * taken from SiteFlags. Rows are inflated once and then recycled, so getView sets the views on
 * each call through the OfferViewHolder kept in the row's tag. The currency text is chosen once in
 * the constructor from pref_country.
 */
package com.dramevik.dealhunter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.SiteFlags;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class OffersAdapter extends ArrayAdapter {
	Context context;
	private boolean showDescription = true;
	String currency = "";
	/**
	 * Same pattern as DecimalSeparator, so the separator searched for below matches what this
	 * format writes.
	 */
	private NumberFormat priceFormat = new DecimalFormat("#######.00");
	
	public OffersAdapter(Context context, List items) {
		super(context, R.layout.row_offers, items);
		this.context = context;
		// Only country 1, the value DealHunter stores on first launch, gets the currency string;
		// any other value leaves currency empty.
		int country = ((DealHunterApp)context.getApplicationContext()).getPreferences().getInt("pref_country", -1);
		
		switch (country) {
			case 1:
				currency = context.getResources().getString(R.string.currency); break;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_offers, null);
			OfferViewHolder holder = new OfferViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.textViewOffersRowTitle);
			holder.descriptionView = (TextView)convertView.findViewById(R.id.textViewOffersRowDescription);
			holder.locationView = (TextView)convertView.findViewById(R.id.textViewOffersRowLocalization);
			holder.priceView = (TextView)convertView.findViewById(R.id.textViewOffersRowPrice);
			holder.dateView = (TextView)convertView.findViewById(R.id.textViewOffersRowDate);
			holder.dateLabelView = (TextView)convertView.findViewById(R.id.textViewOffersRowDateLabel);
			holder.serviceIcon = (ImageView)convertView.findViewById(R.id.imageViewOffersRowService);
			holder.newBadge = (ImageView)convertView.findViewById(R.id.imageViewOffersRowNew);
			convertView.setTag(holder);
		}
		
		Found found = (Found)getItem(position);
		OfferViewHolder holder = (OfferViewHolder)convertView.getTag();
		holder.locationView.setText(found.getLocation());
		
		if (showDescription) {
			// Html.fromHtml renders markup in the description as styled text.
			holder.descriptionView.setText(Html.fromHtml(found.getDescription()));	
		} else {
			holder.descriptionView.setText("");
		}
		
		// Drops a zero fraction: with a dot separator, 12.0 becomes 12.00 and then 12, while 12.5
		// stays 12.50. The currency follows after a space.
		holder.priceView.setText(priceFormat.format(found.getPrice()).replace(DecimalSeparator.decimalSeparator + "00", "") + " " + currency);
		// Keeps only the text before the first space, so a time part after the date is not shown.
		holder.dateView.setText(found.getDate().split(" ")[0]);
		
		// SiteFlags decides from getService which icon and date label the row gets; the first flag
		// that holds wins.
		SiteFlags flags = new SiteFlags(found.getService());
	
		if (flags.isGumtree()) {
			holder.serviceIcon.setImageResource(R.drawable.ic_gumtree);
			holder.dateLabelView.setText(R.string.starting_date);
		} else if (flags.isOlx()) { 
			holder.serviceIcon.setImageResource(R.drawable.ic_olx);
			holder.dateLabelView.setText(R.string.starting_date);
		} else if (flags.isOtherSite()) { 
			holder.serviceIcon.setImageResource(R.drawable.ic_allegro);
			holder.dateLabelView.setText(R.string.finding_date);
		}
		
		// Both branches set the title and the badge visibility, because a recycled row may come
		// from an offer in the other seen state.
		if (found.isSeen()) {
			holder.titleView.setText(found.getTitle());
			holder.newBadge.setVisibility(View.GONE);
		} else {
			holder.titleView.setText("     " + found.getTitle());
			holder.newBadge.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
}
