/*
 * Places the row at position, the second visible row when scrolling stopped, offset pixels from
 * the picker's top.
 */
package com.dramevik.dealhunter.utils;

class SnapForwardRunnable implements Runnable {

    final ScrollStateListener scrollListener;

    SnapForwardRunnable(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.picker.self.setSelectionFromTop(scrollListener.picker.position, scrollListener.picker.offset);
    }
}
