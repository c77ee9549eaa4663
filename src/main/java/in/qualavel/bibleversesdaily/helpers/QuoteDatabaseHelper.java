/*
 * Manages a prebuilt SQLite database of quotes that is copied from the app's assets, and tracks
 * which quote is today's. The constructor runs initDatabase. On first run it copies the asset
 * file, marks a random quote as shown and schedules a 06:00 daily alarm. On later runs, a "db_ver"
 * preference that differs from 2 triggers a recopy, and the shown quote then advances if its day
 * has passed. The methods each open the shared db field and close it in a finally block, so calls
 * must not be nested. Rows are addressed by _id, and the code treats 1 to 122 as the id range.
 */
package in.qualavel.bibleversesdaily.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;
import in.qualavel.bibleversesdaily.model.Quote;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class QuoteDatabaseHelper extends SQLiteOpenHelper {
    /**
     * dbName serves both as the asset file name and as the on-device database file name.
     */
    private static String dbName = "myDB";
    public static String tableName = "Quotes";
    /**
     * dbPath is the app's databases directory with a trailing slash; every open method appends
     * dbName to it.
     */
    private static String dbPath;
    private final Context context;
    /**
     * These fields are filled by loadQuote and getShownQuoteId and are read by callers afterwards.
     */
    public String quoteText = null, quoteAuthor = null;
    public int shownId, quoteLike;
    /**
     * db is the single shared handle. The open methods overwrite it, and close() releases it.
     */
    private SQLiteDatabase db;
    private PreferenceStore preferences;

    public QuoteDatabaseHelper(Context con) throws IOException {
        // The helper version of 2 is not what triggers recopying; that comes from the separate
        // "db_ver" preference checked in initDatabase.
        super(con, dbName, null, 2);
        context = con;
        initDatabase();
    }

    private void initDatabase() throws IOException {
        preferences = new PreferenceStore(context, PrefKeys.PREFS_NAME);
        dbPath = context.getDatabasePath(dbName).getParent() + "/";
        boolean dbexist = databaseExists();
        if (dbexist) {
            int DB_VER = 2;
            // The stored version defaults to 1, so an install that never recorded a version is
            // treated as outdated and gets a fresh copy.
            int db_ver_sharedpref = PreferenceManager.getDefaultSharedPreferences(context).getInt("db_ver", 1);
            if (DB_VER != db_ver_sharedpref) {

                // The old file must be deleted before the copy. If the delete fails, the old
                // database is kept and "db_ver" is left unchanged, so the update is tried again on
                // the next launch.
                boolean result = context.getDatabasePath(dbName).delete();
                if (!result)
                    Log.d("DataBaseHelper", "Unable to update database");
                else {
                    copyDatabaseFromAssets();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("db_ver", DB_VER).commit();
                    Log.d("DB_Update", "Copying Database");
                }
            }
            // Runs on every launch with an existing database, so opening the app can roll the
            // quote forward even if the alarm never fired.
            updateQuoteOfDay(getShownQuoteId());
        }

        if (!dbexist) {
            setupNewQuotes();
        }
    }

    private void scheduleDailyAlarm() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);

        // FLAG_CANCEL_CURRENT replaces any pending intent with request code 100, so this resets
        // whatever alarm was set before.
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 100,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calNow = Calendar.getInstance();
        Calendar calSet = (Calendar) calNow.clone();

        // At 08:15 the first trigger is tomorrow at 06:00:00. At 05:40 it is today at 06:00:00.
        if (calNow.get(Calendar.HOUR_OF_DAY) >= 6) {
            calSet.add(Calendar.DAY_OF_WEEK, 1);
        }
        calSet.set(Calendar.HOUR_OF_DAY, 6);
        calSet.set(Calendar.MINUTE, 0);
        calSet.set(Calendar.SECOND, 0);
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent);
    }

    private boolean databaseExists() {
        SQLiteDatabase tempDB = null;
        try {
            String myPath = dbPath + dbName;
            // Opening read-only throws SQLiteException when the file is missing; that exception is
            // how a missing database gets reported as false.
            tempDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.d("Database_Error", "Not opened");
        }
        if (tempDB != null)
            tempDB.close();
        return tempDB != null;
    }

    //Copy cached database from assets to app's internal storage
    private void copyDatabaseFromAssets() throws IOException {
        //Open database file as inputstream from assets
        InputStream dbAssetsStream = context.getAssets().open(dbName);
        String myOutDbPath = dbPath + dbName;
        //Open an empty database
        OutputStream myOutDbStream = new FileOutputStream(myOutDbPath);
        //transfer bytes from the input file to outputfile
        byte[] buffer = new byte[1024];
        int length;
        // The file is copied in 1 KB chunks until read returns no more bytes.
        while ((length = dbAssetsStream.read(buffer)) > 0) {
            myOutDbStream.write(buffer, 0, length);
        }
        //Close the streams
        myOutDbStream.flush();
        myOutDbStream.close();
        dbAssetsStream.close();
    }

    /**
     * The schema comes from the copied asset file, so nothing is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    public void setupNewQuotes() {
        //By calling this method first(i.e before coping database from asset),
        //it will create an empty database in default location.
        //Calling it after copying asset db will overwrite it.
        getReadableDatabase();
        try {
            copyDatabaseFromAssets();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("db_ver", 2);
            editor.commit();
        } catch (IOException exw) {
            // A failed copy is turned into an Error, which stops the app rather than leaving it
            // without a database.
            throw new Error("Error copying database");
        }
        // Get a random quote id
        Random rn = new Random();
        // nextInt(122) gives 0 to 121, so the chosen id is 1 to 122.
        int idVal = rn.nextInt(122) + 1; //Random between 1 - 122

        markAsShown(idVal);
        updateDateAdded(idVal);
        updateDate(idVal);
        scheduleDailyAlarm();
        // Before 06:00 the alarm set above fires later today. QUOTE_PENDING lets updateQuoteOfDay
        // advance the quote on the same date once that time is reached.
        if (6 > Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            //the next quote is still due today
            preferences.putBoolean(PrefKeys.QUOTE_PENDING, true);
        }
    }

    /**
     * Advances the shown quote to the next id when its day is over. The stored date holds only a
     * day of the month, so it is compared with today's date, and cal_last rebuilds its timestamp
     * in the current month at the alarm time. For example, with the alarm at 06:00, the shown id 5
     * stored on the 14th and the time now 07:30 on the 15th, the dates differ and the time has
     * been reached. So id 5 is cleared and id 6 becomes shown, dated the 15th.
     */
    public void updateQuoteOfDay(int qid) {
        int alarmHour = preferences.getInt(PrefKeys.ALARM_HOUR), alarmMinute = preferences.getInt(PrefKeys.ALARM_MINUTE);
        int last_date = 0;
        openWritable();
        try {
            Cursor c = db.rawQuery("SELECT * FROM  " + tableName + " WHERE _id=" + qid, null);
            int dtColumn = c.getColumnIndex("date");
            c.moveToFirst();
            if (c != null) {
                last_date = c.getInt(dtColumn);
            }
            c.close();

        } catch (Exception e) {
            // Any failure, such as a missing row, is logged, and last_date stays 0.
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
        Calendar calNow = Calendar.getInstance();
        int date = calNow.get(Calendar.DATE);
        int hour = calNow.get(Calendar.HOUR_OF_DAY);
        int min = calNow.get(Calendar.MINUTE);
        Calendar cal_last = Calendar.getInstance();
        cal_last.set(Calendar.DATE, last_date);
        cal_last.set(Calendar.HOUR_OF_DAY, alarmHour);
        cal_last.set(Calendar.MINUTE, alarmMinute);
        // The difference check catches long gaps. With last_date 10 and the time now 05:00 on the
        // 15th, the difference is about 5 days, which exceeds one day, so the quote advances even
        // before the alarm time.
        long difference = calNow.getTime().getTime() - cal_last.getTime().getTime();
        boolean timeReached = hour > alarmHour || hour == alarmHour && min >= alarmMinute;
        if (
                date != last_date && timeReached
                        ||
                        date == last_date && timeReached && preferences.getBoolean(PrefKeys.QUOTE_PENDING)
                        ||
                        difference > TimeUnit.DAYS.toMillis(1)
        ) {
            clearShown(qid);
            // Ids wrap around, so after 122 the next quote is 1.
            if (qid == 122)
                qid = 1;
            else
                qid++;
            markAsShown(qid);
            updateDateAdded(qid);
            updateDate(qid);
            // Clears the flag once the pending quote has been shown, so it is used only once.
            if (preferences.getBoolean(PrefKeys.QUOTE_PENDING)) {
                preferences.putBoolean(PrefKeys.QUOTE_PENDING, false);
            }
        }
    }

    public void saveLikeStatus(int like, int id) {
        openWritable();
        try {
            // The like value is written exactly as given; isLiked treats any nonzero value as
            // liked, and getLikedQuotes matches only 1.
            String updateQry = "UPDATE " + tableName + " SET quoteLike=" + like
                    + " WHERE _id=" + id;
            db.execSQL(updateQry);

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
    }

    public void openReadOnly() {
        String myPath = dbPath + dbName;
        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public void markAsShown(int idVal) {
        openWritable();
        try {
            String updateQry = "UPDATE " + tableName + " SET shown=1 WHERE _id=" + idVal;
            db.execSQL(updateQry);

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
    }

    public void openWritable() {
        String myPath = dbPath + dbName;
        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void updateDate(int idVal) {
        Calendar cal = Calendar.getInstance();
        // Only the day of the month (1 to 31) is stored, which is the value updateQuoteOfDay
        // compares.
        int dt = cal.get(Calendar.DAY_OF_MONTH);
        openWritable();
        try {
            String updateQry = "UPDATE " + tableName + " SET date=" + dt + " WHERE _id=" + idVal;
            db.execSQL(updateQry);

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
    }

    @Override
    public synchronized void close() {
        if (db != null)
            db.close();
        super.close();
    }

    /**
     * Returns the _id of the first row with shown=1. If no row matches, reading the cursor throws,
     * the exception is logged and the last value in shownId is returned, which is 0 on a new
     * helper.
     */
    public int getShownQuoteId() {
        openReadOnly();
        try {
            Cursor c = db.rawQuery("SELECT * FROM  " + tableName + " WHERE shown=1", null);
            int colQuoteIndex = c.getColumnIndex("_id");
            c.moveToFirst();
            if (c != null) {
                shownId = c.getInt(colQuoteIndex);
            }
            c.close();

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
        return shownId;
    }

    public void clearShown(int idVal) {
        openWritable();
        try {
            String updateQry = "UPDATE " + tableName + " SET shown=0 WHERE _id=" + idVal;
            db.execSQL(updateQry);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
    }

    /**
     * Columns are read by position: 0 is the id, parsed from text, 1 is the text and 2 is the
     * author. This depends on the column order of the asset table.
     */
    public List<Quote> getAllQuotes() {
        List<Quote> quoteList = new ArrayList<>();
        String selectQry = "SELECT * FROM " + tableName;
        // This uses SQLiteOpenHelper's own handle rather than the db field, and closes it before
        // returning.
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQry, null);
        if (cursor.moveToFirst()) {
            do {
                Quote gquote = new Quote();
                gquote.setId(Integer.parseInt(cursor.getString(0)));
                gquote.setText(cursor.getString(1));
                gquote.setAuthor(cursor.getString(2));
                quoteList.add(gquote);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db1.close();
        return quoteList;
    }

    public void updateDateAdded(int idVal) {
        openWritable();
        try {
            // datetime() is SQLite's current UTC timestamp, stored alongside the day-of-month date
            // column.
            String updateQry = "UPDATE " + tableName + " SET dateadd=datetime() WHERE _id=" + idVal;
            db.execSQL(updateQry);

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
    }

    /**
     * Same row mapping as getAllQuotes, limited to rows whose quoteLike is exactly 1.
     */
    public List<Quote> getLikedQuotes() {
        List<Quote> quoteList = new ArrayList<>();
        String selectQry = "SELECT * FROM " + tableName + " WHERE quoteLike=1";
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQry, null);
        if (cursor.moveToFirst()) {
            do {
                Quote gquote = new Quote();
                gquote.setId(Integer.parseInt(cursor.getString(0)));
                gquote.setText(cursor.getString(1));
                gquote.setAuthor(cursor.getString(2));
                quoteList.add(gquote);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db1.close();
        return quoteList;
    }

    /**
     * Results go into the public fields quoteText, quoteAuthor and quoteLike, so callers read
     * those after this returns. On error, the fields keep their previous values.
     */
    public void loadQuote(int idVal) {
        openReadOnly();
        try {


            Cursor c = db.rawQuery("SELECT * FROM  " + tableName + " WHERE _id=" + idVal, null);
            int colQuoteIndex = c.getColumnIndex("quoteVal");
            int colAuthIndex = c.getColumnIndex("quoteAuth");
            int colLikeIndex = c.getColumnIndex("quoteLike");
            c.moveToFirst();
            if (c != null) {
                quoteText = c.getString(colQuoteIndex);
                quoteAuthor = c.getString(colAuthIndex);
                quoteLike = c.getInt(colLikeIndex);
            }
            c.close();

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
    }

    public boolean isLiked(int idVal) {
        openReadOnly();
        // This local shadows the quoteLike field, so checking a quote does not change what
        // loadQuote stored.
        int quoteLike = 0;
        try {
            Cursor c = db.rawQuery("SELECT * FROM  " + tableName + " WHERE _id=" + idVal, null);
            int colLikeIndex = c.getColumnIndex("quoteLike");
            c.moveToFirst();
            if (c != null) {
                quoteLike = c.getInt(colLikeIndex);
            }
            c.close();

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (db != null)
                close();
        }
        return quoteLike != 0;
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
