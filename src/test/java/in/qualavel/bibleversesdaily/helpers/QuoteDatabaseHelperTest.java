/*
 * Robolectric tests of how QuoteDatabaseHelper picks the quote of the day. The inputs are the
 * shown flag, the stored day of the month, the alarm time in the app preferences and the
 * QUOTE_PENDING flag. One more test covers how the helper replaces an older database. The tests
 * rely on the bundled database holding quotes 1 to 122.
 */
package in.qualavel.bibleversesdaily.helpers;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import in.qualavel.bibleversesdaily.AppData;
import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuoteDatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the day of the month, the unit the date column holds here; today - 1 is 0 on the
     * first of a month, which still differs from today.
     */
    private final int today = Calendar.getInstance().get(Calendar.DATE);
    private QuoteDatabaseHelper helper;
    private PreferenceStore store;

    @Before
    public void install() throws Exception {
        helper = new QuoteDatabaseHelper(app);
        store = new PreferenceStore(app, PrefKeys.PREFS_NAME);
        // Each test starts with no quote pending, so the day rules are tested without it.
        store.putBoolean(PrefKeys.QUOTE_PENDING, false);
    }

    /** Shows quote id, last shown on the given day of the month, and asks for the quote of the day at hour:00. */
    private int updateFrom(int id, int shownOnDate, int hour) {
        // Clears whichever quote is shown before marking id, so only one stays shown.
        helper.clearShown(helper.getShownQuoteId());
        helper.markAsShown(id);
        AppData.set(id, "date", shownOnDate);
        store.putInt(PrefKeys.ALARM_HOUR, hour);
        store.putInt(PrefKeys.ALARM_MINUTE, 0);
        // After every update exactly one quote stays shown, as the next line asserts.
        helper.updateQuoteOfDay(id);
        assertEquals(1, AppData.shownIds().size());
        return helper.getShownQuoteId();
    }

    @Test
    public void aNewDayMovesOnOnceTheTimeIsReachedAndWrapsAfterTheLast() {
        // From yesterday with a daily time of 0:00, quote 10 moves to 11 and 122 wraps to 1.
        assertEquals(11, updateFrom(10, today - 1, 0));
        assertEquals(1, updateFrom(122, today - 1, 0));
    }

    @Test
    public void theSameDayStaysUnlessAQuoteIsPendingAndThenMovesOnlyOnce() {
        assertEquals(10, updateFrom(10, today, 0));
        store.putBoolean(PrefKeys.QUOTE_PENDING, true);
        // With the flag set, even the same day moves 10 to 11 and clears the flag, so the next
        // same-day update keeps 11.
        assertEquals(11, updateFrom(10, today, 0));
        assertFalse(store.getBoolean(PrefKeys.QUOTE_PENDING));
        assertEquals(11, updateFrom(11, today, 0));
    }

    // 24:00 is a daily time that no hour of today reaches
    @Test
    public void beforeTheDailyTimeOnlyMoreThanADayMovesOn() {
        assertEquals(10, updateFrom(10, today - 1, 24));
        // Five days back moves on even before the daily time, while one day back does not.
        assertEquals(11, updateFrom(10, today - 5, 24));
    }

    @Test
    public void anOlderDatabaseIsReplacedByTheBundledOneOnce() throws Exception {
        helper.saveLikeStatus(1, 7);
        // Writing db_ver 1 to the default preferences makes the next helper see an older version
        // and reinstall the bundled database, which drops the like; that install happens once, so
        // a like saved afterwards survives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("db_ver", 1).commit();
        assertFalse(new QuoteDatabaseHelper(app).isLiked(7));
        assertEquals(1, AppData.shownIds().size());

        helper.saveLikeStatus(1, 7);
        assertTrue(new QuoteDatabaseHelper(app).isLiked(7));
    }
}
