/*
 * Posts the daily reminder notification when the scheduled alarm broadcast arrives. onReceive
 * stores the context, checks the notification-enabled preference and loads the message text. It
 * then runs showNotification on a new thread. showNotification ensures the "default" channel
 * exists before building the notification, because on Android 8.0+ a notification posted to a
 * missing channel is not shown.
 */
package in.qualavel.bibleversesdaily.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.activities.MainActivity;

import java.util.Date;

//Alarm manager sends broadcast with this receiver to the app
//This class will then display notification according to user chosen time in preferences
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Both fields are set in onReceive before the worker thread starts, and showNotification reads
     * them from that thread.
     */
    private String message;
    private Context context;

    private void showNotification() {
        //create an intent that opens MainActivity when the notification is tapped
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with no flags; tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        createNotificationChannel(context);

        // The channel id "default" must match the id created in createNotificationChannel.
        Notification notification = new NotificationCompat.Builder(context,"default")
                .setContentTitle(context.getString(R.string.not_title))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_bible_notify)
                .setContentIntent(contentIntent)
                .setColor(Color.WHITE)
                .setAutoCancel(true)
                .build();
        //send the notification to the user
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // A fixed id of 0 means each day's notification replaces any earlier one still
            // showing, so they never stack.
            nm.notify(0, notification);
        }
    }

    public void createNotificationChannel(Context context) {
        // Channels exist only on API 26 and later, so older devices skip this step entirely.
        // Creating a channel whose id already exists does not add a duplicate, so calling this on
        // every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
            NotificationChannel mChannel = new NotificationChannel("default", "Daily Reminder", importance);
            mChannel.setDescription("Reminder to notify users daily to do read bible verse");
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    //get called when broadcast is received
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Log.d(AlarmReceiver.class.getSimpleName(), "Got Broadcast message " + new Date());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true, so notifications stay on until the user turns them off.
        Boolean isNotfEnabled = prefs.getBoolean(context.getString(R.string.pref_notify_enable), true);
        if (!isNotfEnabled)
            return;
        message = context.getResources().getString(R.string.not_msg);

        // Show the notification on a new thread.
        Runnable showNotification = new Runnable() {
            @Override
            public void run() {
                showNotification();
            }
        };
        new Thread(showNotification).start();
    }
}
