/*
 * Makes a ScrollablePicker settle on whole rows after the user scrolls it. onScroll keeps
 * picker.position at the first visible row plus one. onScrollStateChanged records the top of the
 * second child and, when a touch scroll comes to rest, posts a forward or backward snap.
 */
package com.dramevik.dealhunter.utils;

import android.view.View;
import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {

    final ScrollablePicker picker;
    private int pickerHeight;
    private int topOffset;
    private boolean _scrolling;

    ScrollStateListener(ScrollablePicker picker){
        this.picker = picker;
        _scrolling = false;
        topOffset = 0;
        // Still 0 here, before layout; read again when a scroll ends.
        pickerHeight = this.picker.self.getHeight();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        View mView = this.picker.self.getChildAt(1);
        if(mView != null)
            topOffset = mView.getTop();
        // _scrolling is set only by a touch scroll, so a fling after a drag still snaps when it
        // stops, and reaching idle does nothing while it is false. With height 300, a top of 200
        // snaps forward, a top of 100 snaps back, and a top of 0 or less does nothing.
        if(scrollState == SCROLL_STATE_IDLE && _scrolling) {
            _scrolling = false;
            pickerHeight = this.picker.self.getHeight();
            if(topOffset > pickerHeight/2)
                this.picker.self.post(new SnapForwardRunnable(this));
            else if(topOffset > 0)
                this.picker.self.post(new SnapBackRunnable(this));
        } else if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
            _scrolling = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.picker.position = firstVisibleItem + 1;
    }
}
