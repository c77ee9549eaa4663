/*
 * Robolectric tests of the app's broadcast receivers. Firing the daily alarm set by MainActivity
 * posts one reminder notification with the app's title, text and icon and a content intent for
 * MainActivity. AlarmReceiver posts nothing while the notify preference is off. A boot broadcast
 * reschedules the daily alarm at the hour and minute stored in the app preferences, while TIME_SET
 * sent to DeviceBootReceiver schedules none.
 */
package in.qualavel.bibleversesdaily.helpers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;
import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    // The reminder is posted from a thread of its own
    private List<Notification> notifications() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs pending main-looper work, then polls up to 40 times at 50 ms, two seconds in all,
        // stopping once a notification appears; if none appears the list comes back empty.
        shadowOf(app.getMainLooper()).idle();
        for (int i = 0; i < 40 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void theDailyAlarmPostsTheReminderThatOpensTheApp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity schedules the daily alarm, and sending its PendingIntent fires
        // the receiver as the alarm would.
        alarms().getNextScheduledAlarm().operation.send();

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals(app.getString(R.string.not_title), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.not_msg), reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_bible_notify, reminder.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderWhileNotificationsAreOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_notify_enable), false).commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Empty only after the full two-second poll, since polling stops early only when a
        // notification appears.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void bootSetsTheDailyAlarmAgainAtTheStoredTime() {
        PreferenceStore store = new PreferenceStore(app, PrefKeys.PREFS_NAME);
        store.putInt(PrefKeys.ALARM_HOUR, 7);
        store.putInt(PrefKeys.ALARM_MINUTE, 30);
        // TIME_SET sent straight to DeviceBootReceiver must leave no alarm scheduled.
        app.sendBroadcast(new Intent("android.intent.action.TIME_SET").setClass(app, DeviceBootReceiver.class));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(0, alarms().getScheduledAlarms().size());

        // BOOT_COMPLETED is addressed to the package, not a class, so it reaches whichever of its
        // receivers take that action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(app.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must lie in the future, so once 7:30 has passed today the alarm is for
        // tomorrow.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }
}
