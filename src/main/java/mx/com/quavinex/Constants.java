/*
 * App-wide values: fixed identifiers and notification styling, plus mutable statics such as TOKEN
 * that other classes overwrite.
 */
package mx.com.quavinex;

import android.content.Context;

public class Constants {
    public final static String PROJECT_ID = "YOUR_PROJECT_ID";

    public final static String COMPANY = "maskotamx2";
    public final static String NOTIFICATION_TITLE = "+KOTA";

    public static String LOG = "APP_RESKYT";
    public static String TOKEN = "";
    public static String COLOR_NOTI_CIRCLE = "#d65d00";

    public static Context context = null;

    /**
     * In seconds; callers multiply it by 1000 for the splash and wake-lock delays.
     */
    public static final int DELAY_SPLASH = 5;
}
