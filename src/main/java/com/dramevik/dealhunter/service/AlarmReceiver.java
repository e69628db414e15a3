/*
 * Keeps the device awake for a periodic check: each alarm broadcast takes one shared partial wake
 * lock and then starts DealHunterService, which releases the lock when its work ends or when there
 * is nothing to do.
 */
package com.dramevik.dealhunter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class AlarmReceiver extends BroadcastReceiver {
	private static long lastWakeTime = 0;
	private static long lastServiceTime = 0;
	private static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Synchronized so that concurrent callers create only one lock.
	 */
	public synchronized static void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			// Lazy initialization
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE); 
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.sampleapps.dealhunter");
			// Not reference counted, so repeated acquires do not stack and a single release frees
			// the lock.
			wakeLock.setReferenceCounted(false);
		}
		// The lock also lapses on its own after 30000 ms if nothing releases it.
		wakeLock.acquire(30000);
	}

	public synchronized static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
        // The lock is taken before the service starts, so the device stays awake until the service
        // runs.
        acquireWakeLock(context);      
        // Start the service
        context.startService(new Intent(context, DealHunterService.class));      
    }
}
