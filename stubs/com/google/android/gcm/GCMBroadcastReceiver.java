/* Stand-in for the retired GCM client library's receiver (a push service that can't be had here):
   it starts the app's GCMIntentService with the intent it got. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // Unlike the GCM library, this takes no wake lock.
        context.startService(intent);
    }
}
