package in.qualavel.bibleversesdaily;

//Names of the app's own preferences file and of the values kept in it
public class PrefKeys {
    public static final String PREFS_NAME = "app_prefs";
    public static final String ALARM_DIALOG_SHOWN = "alarm_dialog_shown";
    public static final String ALARM_HOUR = "alarm_hour";
    public static final String ALARM_MINUTE = "alarm_minute";
    public static final String QUOTE_PENDING = "quote_pending";
}
