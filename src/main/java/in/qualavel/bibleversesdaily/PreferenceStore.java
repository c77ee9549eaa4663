package in.qualavel.bibleversesdaily;

import android.content.Context;
import android.content.SharedPreferences;

//Reads and writes one SharedPreferences file; values are saved at once, since a receiver or
//another screen may read them next
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A key never saved reads as -1.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
