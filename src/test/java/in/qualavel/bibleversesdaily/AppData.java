/*
 * Test helper that opens the app's installed SQLite database myDB directly, read-write, to list
 * the ids marked shown, read one quote's columns, or set one column of one quote. Each call closes
 * its connection when it finishes. It also searches a live activity's view tree for a TextView
 * whose text equals a given string, after running pending main-looper work.
 */
package in.qualavel.bibleversesdaily;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

//Reads and sets the installed quote database and looks for text on screen, for the tests
public class AppData {

    /**
     * Opens the file at the app's database path without a create flag, so the app must already
     * have installed the database.
     */
    private static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("myDB").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        // Collects every id whose shown flag is 1; tests expect exactly one.
        try (SQLiteDatabase db = open(); Cursor c = db.rawQuery("SELECT _id FROM Quotes WHERE shown = ?", new String[]{"1"})) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    /** The text, author and like flag of a quote. */
    public static String[] quote(int id) {
        try (SQLiteDatabase db = open(); Cursor c = db.rawQuery("SELECT quoteVal, quoteAuth, quoteLike FROM Quotes WHERE _id = ?",
                new String[]{String.valueOf(id)})) {
            // The id must exist: with no matching row the cursor has no current row and reading it
            // throws.
            c.moveToFirst();
            // All three come back as strings, so the like flag reads as "0" or "1".
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        }
    }

    /**
     * Writes an int into any named column of one quote; tests use it to back-date a quote's date
     * column.
     */
    public static void set(int id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        try (SQLiteDatabase db = open()) {
            db.update("Quotes", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public static boolean shows(Activity activity, String text) {
        // Runs posted UI work first, so views added after a click, such as a message, are in the
        // tree before the search.
        shadowOf(activity.getMainLooper()).idle();
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the string; a
     * partial match doesn't count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
