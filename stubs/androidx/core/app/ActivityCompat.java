/* Stand-in for androidx.core's ActivityCompat (not served here): hands on to the platform's permission calls. */
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Unlike androidx, there is no fallback for devices below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
