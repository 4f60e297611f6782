package duka.pesapal.com.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date layouts. Rows store "created"/"modified"/"sync_start" as "yyyy-MM-dd HH:mm:ss", which
 * SQLite's DATE() and strftime read; the other layouts are for display. Each name has its own
 * instance, since SimpleDateFormat keeps state while it works.
 */
public class DateFormats {

    private static final String STORED = "yyyy-MM-dd HH:mm:ss";

    public static final SimpleDateFormat dateTime = format(STORED);
    public static final SimpleDateFormat DATE_TIME = format(STORED);
    public static final SimpleDateFormat dateTimeFormat = format(STORED);
    public static final SimpleDateFormat timestampFormat = format(STORED);
    public static final SimpleDateFormat dateFormat = format(STORED);
    public static final SimpleDateFormat outputFormat = format(STORED);
    public static final SimpleDateFormat SERVER_DATE = format(STORED);
    public static final SimpleDateFormat oldFormat = format(STORED);

    // Reads the leading date of "yyyy-MM-dd" or of a full stored timestamp.
    public static final SimpleDateFormat parser = format("yyyy-MM-dd");
    public static final SimpleDateFormat isoFormat = format("yyyy-MM-dd");

    public static final SimpleDateFormat displayFormat = format("dd MMM, yyyy");
    public static final SimpleDateFormat dayFormat = format("dd MMM, yyyy");
    public static final SimpleDateFormat DISPLAY_DATE = format("dd MMM, yyyy");
    public static final SimpleDateFormat DISPLAY_TIME = format("h:mm a");
    public static final SimpleDateFormat newFormat = format("dd MMM, yyyy h:mm a");

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }
}
