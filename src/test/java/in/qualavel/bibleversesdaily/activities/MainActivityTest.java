/*
 * Robolectric tests of MainActivity, each starting from a freshly set-up activity and the app's
 * bundled quote database. They check that exactly one quote is marked shown and displayed with its
 * author, and that the daily alarm is set for 6:00. They also check that a back-dated quote moves
 * on at resume, the favourite, copy and share buttons, and the navigation drawer items. Last is
 * the back button's order: an open drawer closes first, the first back with it closed offers the
 * reminder dialog, and a later back finishes.
 */
package in.qualavel.bibleversesdaily.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import in.qualavel.bibleversesdaily.AppData;
import in.qualavel.bibleversesdaily.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    private int shownId() {
        List<Integer> ids = AppData.shownIds();
        // Also asserts that exactly one quote is marked shown at a time.
        assertEquals(1, ids.size());
        return ids.get(0);
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private Intent click(int viewId) {
        activity.findViewById(viewId).performClick();
        // Returns null when the click started nothing, since Robolectric records started intents
        // instead of launching them.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private int favIcon() {
        // Reads which drawable resource the button's image came from, to tell the on and off icons
        // apart.
        return shadowOf(((ImageButton) activity.findViewById(R.id.favButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsOneBundledQuoteAndSchedulesTheDailyAlarm() {
        int id = shownId();
        // The bundled quotes have ids 1 to 122.
        assertTrue(id >= 1 && id <= 122);
        String[] quote = AppData.quote(id);
        assertEquals(quote[0], text(R.id.quoteText));
        assertEquals("- " + quote[1], text(R.id.quoteAuthor));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Only hour and minute are compared, in local time, because the trigger's day depends on
        // when the test runs.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // An interval of INTERVAL_DAY means the alarm repeats daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void resumeShowsTheNextQuoteOnANewDay() {
        int id = shownId();
        // No day of the month is 0, so the stored day differs from today and the next resume
        // counts as a new day.
        AppData.set(id, "date", 0);
        controller.pause().resume();
        // The next quote wraps from the last id to the first: for 122 it is 1, otherwise id + 1.
        int next = id == 122 ? 1 : id + 1;
        assertEquals(next, shownId());
        assertEquals(AppData.quote(next)[0], text(R.id.quoteText));
    }

    @Test
    public void favouriteFlipsTheStoredLikeAndTheIcon() {
        int id = shownId();
        // The favourite click starts no activity, so the returned intent is ignored.
        click(R.id.favButton);
        assertEquals("1", AppData.quote(id)[2]);
        assertEquals(R.drawable.ic_fav_on, favIcon());
        assertTrue(AppData.shows(activity, activity.getString(R.string.quote_favorites)));

        // A second click undoes the first, bringing back quoteLike 0 and the off icon.
        click(R.id.favButton);
        assertEquals("0", AppData.quote(id)[2]);
        assertEquals(R.drawable.ic_fav_off, favIcon());
    }

    @Test
    public void copyPutsTheQuoteAndAuthorOnTheClipboard() {
        String[] quote = AppData.quote(shownId());
        click(R.id.copyButton);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the text and the author with a newline and "- ".
        assertEquals(quote[0] + "\n- " + quote[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppData.shows(activity, activity.getString(R.string.quote_copied)));
    }

    @Test
    public void shareOffersTheQuoteAsPlainText() {
        String[] quote = AppData.quote(shownId());
        Intent chooser = click(R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.sharemsg_sub), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Share puts "-" with no space before the author, unlike copy.
        assertEquals(quote[0] + "\n-" + quote[1], send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void allQuotesButtonOpensTheListThroughTheInterstitial() {
        assertEquals(AllQuotesActivity.class.getName(), screen(click(R.id.allQuotesButton)));
    }

    // Runs the drawer's slide as frames would, since nothing draws here
    private void assertDrawerCloses() {
        // Twenty steps of 50 ms give the slide one second of clock time; computeScroll moves the
        // drawer's scroller by the time that has passed.
        for (int i = 0; i < 20; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private Intent choose(int itemId) {
        // Opened without animation, so the item runs while the drawer is already fully open.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Each item must also close the drawer, or this assert fails before the started intent is
        // read.
        assertDrawerCloses();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsStartTheirScreensAndPagesAndCloseTheDrawer() {
        assertEquals(AllQuotesActivity.class.getName(), screen(choose(R.id.nav_more)));
        assertEquals(FavoritesActivity.class.getName(), screen(choose(R.id.nav_favorites)));
        assertEquals(SettingsActivity.class.getName(), screen(choose(R.id.nav_manage)));
        // Rate opens a market: link for this app's own package id.
        assertEquals("market://details?id=" + activity.getPackageName(), choose(R.id.nav_rate).getDataString());
        assertEquals("market", choose(R.id.nav_more_apps).getData().getScheme());
        assertEquals(Intent.ACTION_VIEW, choose(R.id.nav_like).getAction());
        Intent send = choose(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        // The app share text only has to contain the app name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));

        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.ad_image).performClick();
        // The header's ad_image also starts a market link.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertDrawerCloses();
        // No dialog may appear: a back press spent closing the drawer doesn't reach the reminder
        // prompt.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    private Dialog answerFirstBack(int button) {
        activity.onBackPressed();
        // Idling runs posted work so the prompt exists before it is looked up, and idling again
        // after the click lets the callback's effects take place.
        shadowOf(activity.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((AlertDialog) prompt).getButton(button).performClick();
        shadowOf(activity.getMainLooper()).idle();
        return prompt;
    }

    @Test
    public void firstBackOffersTheReminderAndDoNowOpensSettings() {
        answerFirstBack(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));

        // Once the prompt has been answered, a back press with the drawer closed finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterDismissesTheReminderPrompt() {
        assertFalse(answerFirstBack(DialogInterface.BUTTON_NEGATIVE).isShowing());
        // Later starts nothing and leaves the activity running.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
