/*
 * Caches the views of one row_offers row; OffersAdapter keeps it in the row's tag and rebinds
 * every field on each getView.
 */
package com.dramevik.dealhunter;

import android.widget.ImageView;
import android.widget.TextView;

class OfferViewHolder {
	public TextView titleView;
	public TextView descriptionView;
	public TextView locationView;
	public TextView priceView;
	public TextView dateView;
	public TextView dateLabelView;
	public ImageView serviceIcon;
	public ImageView newBadge;
}
