/*
 * A ListView used as a row picker. init reads the OFFSET dimension in pixels, truncated to int,
 * and installs a ScrollStateListener that updates position and snaps the list. The snap runnables
 * place rows offset pixels from the top and reach the list through self.
 */
package com.dramevik.dealhunter.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dramevik.dealhunter.R;

public class ScrollablePicker extends ListView {
    ScrollablePicker self = this;
    int position;
    int offset;

    public ScrollablePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollablePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollablePicker(Context context) {
        super(context);
        init();
    }

    /**
     * @return a 1-indexed position
     */
    public int getPosition() {
        return position;
    }

    private void init() {
        offset = (int)this.getResources().getDimension(R.dimen.OFFSET);
        setOnScrollListener(new ScrollStateListener(this));
    }


}
