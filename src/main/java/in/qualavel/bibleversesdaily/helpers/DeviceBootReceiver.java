/*
 * Re-arms the daily reminder alarm after the device restarts, because Android clears alarms on
 * reboot. It reads the user's chosen hour and minute from PreferenceStore and finds the next time
 * that moment occurs. It then registers a daily repeating broadcast to AlarmReceiver.
 */
package in.qualavel.bibleversesdaily.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;

import java.util.Calendar;

//This broadcast receiver re-enables quotes of a day notification if the user has reboot their phone
public class DeviceBootReceiver extends BroadcastReceiver {
    private PreferenceStore preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action is handled; any other action does nothing.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            preferences = new PreferenceStore(context, PrefKeys.PREFS_NAME);
            int hour = preferences.getInt(PrefKeys.ALARM_HOUR);
            int minute = preferences.getInt(PrefKeys.ALARM_MINUTE);
            Intent i = new Intent(context, AlarmReceiver.class);
            // Request code 100 matches the code used in QuoteDatabaseHelper and SettingsFragment,
            // so all three refer to the same alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, 100, i, 0);
            // Set the alarm here.
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar calSet = Calendar.getInstance();
            // If the stored time has already passed today, or is this exact minute, the first
            // trigger moves to tomorrow. For example, with 07:30 stored and a boot at 09:00, the
            // alarm first fires tomorrow at 07:30:00.
            if (calSet.get(Calendar.HOUR_OF_DAY) > hour
                    || calSet.get(Calendar.HOUR_OF_DAY) == hour && calSet.get(Calendar.MINUTE) >= minute) {
                calSet.add(Calendar.DAY_OF_WEEK, 1);
            }
            calSet.set(Calendar.HOUR_OF_DAY, hour);
            calSet.set(Calendar.MINUTE, minute);
            calSet.set(Calendar.SECOND, 0);
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }
    }
}
