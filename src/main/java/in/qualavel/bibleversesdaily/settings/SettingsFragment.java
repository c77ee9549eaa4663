/*
 * Settings screen that loads its preferences from XML and reacts to taps by key. It can open the
 * About screen or a feedback email chooser, and it enables or disables the notification-time
 * preference to match the notification switch. The time preference opens TimePickerFragment. That
 * fragment saves the chosen hour and minute to PreferenceStore and reschedules the daily
 * AlarmReceiver broadcast. It uses request code 100, the same code as QuoteDatabaseHelper and
 * DeviceBootReceiver, so a new time replaces their alarm.
 */
package in.qualavel.bibleversesdaily.settings;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.format.DateFormat;
import android.widget.TimePicker;
import android.widget.Toast;

import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;
import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.activities.AboutActivity;
import in.qualavel.bibleversesdaily.compat.AndroidVersion;
import in.qualavel.bibleversesdaily.helpers.AlarmReceiver;

import java.util.Calendar;

public class SettingsFragment extends PreferenceFragment {

    /**
     * The default SharedPreferences, which hold the notification switch that AlarmReceiver also
     * reads.
     */
    private SharedPreferences preferences;

    public void showTimePicker() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    private void sendFeedback() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)
                + " Feedback");
        startActivity(Intent.createChooser(intent, "Send Feedback"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference defaults to true, which matches AlarmReceiver, so both treat a missing
        // value as enabled.
        Boolean notf_enabled = preferences.getBoolean(getString(R.string.pref_notify_enable), true);

        // The time picker stays disabled while notifications are off, so the screen agrees with
        // the stored switch on first display.
        if (!notf_enabled)
            getPreferenceScreen().findPreference(getString(R.string.pref_notify_time)).setEnabled(false);
        preferences.registerOnSharedPreferenceChangeListener(
                new SharedPreferences.OnSharedPreferenceChangeListener() {

                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                    }
                });
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The superclass runs first; each key is then handled here, and the method returns false
        // regardless.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        //sub pages need no handling here
        if (preference instanceof PreferenceScreen) {
        } else {
            // checking the preference key:
            if (preference.getKey().contentEquals(getString(R.string.pref_about))) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                // ActivityOptionsCompat bundles with a scene transition are passed only on Jelly
                // Bean and later; older versions start the activity plainly.
                if (AndroidVersion.isJellyBeanOrLater()) {
                    startActivity(intent,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(intent);
                }
            } else if (preference.getKey().contentEquals(getString(R.string.pref_contact))) {
                sendFeedback();
            } else if (preference.getKey().contentEquals(getString(R.string.pref_notify_enable))) {
                // Reads the switch back from storage and sets the time preference's enabled state
                // and toast to match.
                boolean isEnabled = preferences.getBoolean(getString(R.string.pref_notify_enable), true);
                if (!isEnabled) {
                    getPreferenceScreen().findPreference(getString(R.string.pref_notify_time)).setEnabled(false);
                    Toast.makeText(getActivity(), "Notifications Disabled.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    getPreferenceScreen().findPreference(getString(R.string.pref_notify_time)).setEnabled(true);
                    Toast.makeText(getActivity(), "Notifications Enabled.",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (preference.getKey().contentEquals(getString(R.string.pref_notify_time))) {
                showTimePicker();
            }
        }
        return false;
    }

    /**
     * A dialog that picks the daily reminder time. onCreateDialog must run first because it
     * creates the PreferenceStore that onTimeSet writes to.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        private PreferenceStore preferences;

        private void scheduleAlarm(int alarmHour, int alarmMinute) {
            AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);

            // FLAG_CANCEL_CURRENT with code 100 cancels the previous pending intent, so only one
            // daily alarm remains.
            final PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), 100,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Calendar calNow = Calendar.getInstance();
            Calendar calSet = (Calendar) calNow.clone();

            // A time that has passed today, or is this exact minute, starts tomorrow. For example,
            // picking 21:00 at 20:59 fires today at 21:00:00, while picking it at 21:00 fires
            // tomorrow.
            if (calNow.get(Calendar.HOUR_OF_DAY) > alarmHour
                    || calNow.get(Calendar.HOUR_OF_DAY) == alarmHour && calNow.get(Calendar.MINUTE) >= alarmMinute) {
                calSet.add(Calendar.DAY_OF_WEEK,1);
            }
            calSet.set(Calendar.HOUR_OF_DAY, alarmHour);
            calSet.set(Calendar.MINUTE, alarmMinute);
            calSet.set(Calendar.SECOND, 0);
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pIntent);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the stored time as the default values for the picker
            preferences = new PreferenceStore(getActivity(), PrefKeys.PREFS_NAME);
            int hour = preferences.getInt(PrefKeys.ALARM_HOUR);
            int minute = preferences.getInt(PrefKeys.ALARM_MINUTE);
            //If stored preference is -1 then return default values
            if (hour == -1 && minute == -1) {
                hour = 6;
                minute = 0;
            }
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The time is saved before scheduling, so DeviceBootReceiver and updateQuoteOfDay read
            // the new hour and minute.
            preferences.putInt(PrefKeys.ALARM_MINUTE, minute);
            preferences.putInt(PrefKeys.ALARM_HOUR, hourOfDay);
            scheduleAlarm(hourOfDay, minute);
            Toast.makeText(getActivity(), getString(R.string.alarm_time_Set) + " " + hourOfDay + ":" + minute + " daily.",
                    Toast.LENGTH_LONG).show();
        }
    }
}
