/*
 * An EditText that shows a clear icon on its right while it holds text and empties itself when
 * that icon is tapped. init takes any right drawable set in the layout, or else a bundled icon. It
 * then registers this view as its own touch listener and adds a ClearableTextWatcher, which shows
 * or hides the icon and shares previousText with this view.
 */
package com.dramevik.dealhunter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dramevik.dealhunter.R;

public class ClearableEditText extends EditText implements View.OnTouchListener {
	
	Drawable clearIcon; 
	String previousText = "";
	
	private TextWatcher textWatcher = new ClearableTextWatcher(this);
		
	public ClearableEditText(Context context) {
		super(context);
		init();
	}
	
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.ic_action_remove);
		
		// setCompoundDrawables draws with these bounds as they are, so the icon appears 23 pixels
		// smaller than its intrinsic size in each direction.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth()-23, clearIcon.getIntrinsicHeight()-23);

		super.setOnTouchListener(this);

		addTextChangedListener(textWatcher);
	}
		
	/**
	 * With width 400, right padding 10 and intrinsic width 48, touches with x above 342 are taken.
	 * Returning true for down and move as well keeps EditText's own touch handling from running,
	 * and the text is cleared on release.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		boolean ret = false;
		if (getCompoundDrawables()[2] != null) {
			boolean tappedX = event.getX() > (getWidth()
					- getPaddingRight() - clearIcon.getIntrinsicWidth());
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) 
					setText("");
				ret = true;
			}
		}
		return ret;
	}
}
