package com.dramevik.dealhunter;

import android.widget.TextView;

/**
 * View holder for the rows of IconListAdapter
 * @see IconListAdapter
 */
class IconRowHolder {
	/**
	 * Found once when the row is inflated and reused for every later bind.
	 */
	public TextView text;
}
