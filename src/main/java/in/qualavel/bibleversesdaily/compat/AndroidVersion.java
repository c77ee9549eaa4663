package in.qualavel.bibleversesdaily.compat;

import android.os.Build;

//Class to check the android os for different versions
public class AndroidVersion {
    /**
     * Jelly Bean is API 16.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
