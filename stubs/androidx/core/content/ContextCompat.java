/* Stand-in for androidx.core's ContextCompat (not served here): hands on to the platform's permission check. */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Unlike androidx, POST_NOTIFICATIONS gets no special answer below API 33.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
