package com.dramevik.dealhunter.utils;

class SnapBackRunnable implements Runnable {

    final ScrollStateListener scrollListener;

    SnapBackRunnable(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    @Override
    public void run() {
        // Puts the first visible row, the one before the 1-based position, offset pixels from the
        // top.
        scrollListener.picker.self.setSelectionFromTop(scrollListener.picker.position - 1, scrollListener.picker.offset);
    }
}
