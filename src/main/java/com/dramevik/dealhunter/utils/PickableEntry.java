/*
 * A composite row inflated from a layout, holding an icon, a category text, a bottom value and a
 * button on the right. The bottom text decides which of two text layouts is shown and what the
 * button looks like and does. PickableClickListener reads clearable and clearListener directly,
 * which is why these two fields are package-private.
 */
package com.dramevik.dealhunter.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.dealhunter.R;

public class PickableEntry extends RelativeLayout{
	private LayoutInflater inflater = null;
	private ImageView iconView;
	private TextView topText;
	private TextView bottomText;
	private TextView centerText;
	private ImageView deleteButton;
	private LinearLayout oneTextLayout, twoTextLayout;
	boolean clearable = true;
	ClearListener clearListener;
	
	public PickableEntry(Context context) {
		super(context);
		init();		
	}
	
	public PickableEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();					
	}
	
	public PickableEntry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();		
	}
	
	private void init() {
		inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children to this view, so this must run before the findViewById
		// calls below can find them.
		inflater.inflate(R.layout.pickable_entry, this, true);
		iconView = (ImageView) findViewById(R.id.imageViewIcon);
		deleteButton = (ImageView) findViewById(R.id.imageViewDeleteAndGo);
		topText = (TextView) findViewById(R.id.textViewTop);
		bottomText = (TextView) findViewById(R.id.textViewBottom);
		centerText = (TextView) findViewById(R.id.textViewCenter);
        oneTextLayout = (LinearLayout) findViewById(R.id.linearLayoutOneTextView);
        twoTextLayout = (LinearLayout) findViewById(R.id.linearLayoutTwoTextViews);
		// The button's click listener is fixed here; setOnClearButtonListener only changes what
		// that listener calls.
		deleteButton.setOnClickListener(new PickableClickListener(this));
	}
	
	public void setImageIconResource(int resource) {
		iconView.setImageResource(resource);
	}
		
	/**
	 * On a clearable entry, "" shows the one-text layout with a non-clickable send icon, and any
	 * other value shows the two-text layout with a clickable remove button. A non-clearable entry
	 * always takes the else branch: it keeps its current button image and stays clickable, and a
	 * click on it does nothing. INVISIBLE keeps the hidden layout's space in the row.
	 */
	public void setTextViewBottomText(String text) {
        if(text.equals("") && clearable) {
            oneTextLayout.setVisibility(LinearLayout.VISIBLE);
            twoTextLayout.setVisibility(LinearLayout.INVISIBLE);
            deleteButton.setImageResource(R.drawable.ic_action_send_now);
            deleteButton.setClickable(false);
        }
        else {
            twoTextLayout.setVisibility(LinearLayout.VISIBLE);
            oneTextLayout.setVisibility(LinearLayout.INVISIBLE);
            if (clearable)
                deleteButton.setImageResource(R.drawable.ic_action_remove);
            deleteButton.setClickable(true);
        }
		bottomText.setText(text);
	}
	
	private void setTextViewTopText(String text) {
		topText.setText(text);
	}
	
	private void setTextViewCenterText(String text) {
		centerText.setText(text);
	}

    /**
     * Writes the same text to the center and top views, so the category shows in whichever text
     * layout is visible.
     */
    public void setTextCategory(String text){
        setTextViewCenterText(text);
        setTextViewTopText(text);
    }
	/**
	 * Takes effect on the next setTextViewBottomText call and the next button click; the current
	 * layout is not updated.
	 */
	public void setClearable(boolean clearable) {
		this.clearable = clearable;
	}
	
	public String getTextViewBottomText() {
		return bottomText.getText().toString();
	}
		
	public void setOnClearButtonListener(ClearListener listener){
		clearListener = listener;
	}
}
