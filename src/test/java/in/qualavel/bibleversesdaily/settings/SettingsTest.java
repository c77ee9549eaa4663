package in.qualavel.bibleversesdaily.settings;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;
import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.activities.AboutActivity;
import in.qualavel.bibleversesdaily.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity activity;
    private PreferenceScreen screen;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is a platform Fragment, so it is found through getFragmentManager, the
        // manager SettingsActivity adds it with.
        screen = ((SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container))
                .getPreferenceScreen();
    }

    private void click(int keyId) {
        String key = activity.getString(keyId);
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getKey().equals(key)) {
                // Clicks every top-level row whose key matches through the screen's click handler,
                // as a tap on that row would.
                screen.onItemClick(null, null, i, i);
            }
        }
        // Idles so dialogs, toasts and started activities from the click are in place before the
        // checks.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void notificationSwitchTurnsTheTimeRowOffAndOn() {
        // The screen has four top-level rows.
        assertEquals(4, screen.getPreferenceCount());
        click(R.string.pref_notify_enable);
        assertFalse(screen.findPreference(activity.getString(R.string.pref_notify_time)).isEnabled());
        assertEquals("Notifications Disabled.", ShadowToast.getTextOfLatestToast());

        // A second click turns notifications back on and the time row is enabled again.
        click(R.string.pref_notify_enable);
        assertTrue(screen.findPreference(activity.getString(R.string.pref_notify_time)).isEnabled());
        assertEquals("Notifications Enabled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timePickerStartsAtSixStoresTheTimeAndSetsTheDailyAlarm() {
        // The picker opens at 6:00 and is accepted unchanged, so 6:00 is stored and scheduled.
        click(R.string.pref_notify_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();

        PreferenceStore store = new PreferenceStore(activity, PrefKeys.PREFS_NAME);
        assertEquals(6, store.getInt(PrefKeys.ALARM_HOUR));
        assertEquals(0, store.getInt(PrefKeys.ALARM_MINUTE));
        // Minutes are not zero-padded: hour 6 and minute 0 show as 6:0.
        assertEquals(activity.getString(R.string.alarm_time_Set) + " 6:0 daily.", ShadowToast.getTextOfLatestToast());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void aboutOpensTheAboutScreenWithVersionAndCopyright() {
        click(R.string.pref_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("© 2018 - " + Calendar.getInstance().get(Calendar.YEAR) + " Example Publisher",
                ((TextView) about.findViewById(R.id.copyright)).getText().toString());
    }

    @Test
    public void contactOffersAMail() {
        click(R.string.pref_contact);
        // Contact starts a chooser wrapping a SENDTO intent with a mailto URI.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
