/*
 * Links the update interval seek bar to its label and to the repeating background alarm. Dragging
 * only refreshes the label text. On release, the matching alarm is cancelled, the position is
 * saved under pref_update_time, and a new inexact repeating alarm is scheduled with the interval
 * found at that position.
 */
package com.dramevik.dealhunter.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import com.dramevik.dealhunter.service.AlarmReceiver;

class UpdateTimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FragmentSettings settings;

    UpdateTimeSeekBarListener(FragmentSettings fragmentSettings) {
        this.settings = fragmentSettings;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        this.settings.updateTimeText(i);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        AlarmManager alarmManager = (AlarmManager) this.settings.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.settings.context, AlarmReceiver.class);
        // The pending intent targets AlarmReceiver with request code 0, and cancel removes any
        // alarm whose intent matches it before the new one is set.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.settings.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(broadcast);
        this.settings.preferencesEditor.putInt("pref_update_time", seekBar.getProgress());
        this.settings.preferencesEditor.commit();
        // The seek bar position indexes updateIntervals, which holds milliseconds. The first run
        // fires one interval from now and then repeats at that interval, and RTC_WAKEUP wakes the
        // device for it.
        long longValue = ((Long) FragmentSettings.updateIntervals.get(seekBar.getProgress())).longValue();
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + longValue, longValue, broadcast);
    }
}
