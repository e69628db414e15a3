package com.dramevik.dealhunter.utils;

class SnapBackRunnable implements Runnable {

    final ScrollStateListener scrollListener;

    SnapBackRunnable(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    @Override
    public void run() {
        // Makes the same call as SnapForwardRunnable, putting that next row offset pixels from the
        // top.
        scrollListener.picker.self.setSelectionFromTop(scrollListener.picker.position, scrollListener.picker.offset);
    }
}
