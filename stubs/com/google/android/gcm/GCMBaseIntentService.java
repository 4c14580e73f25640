/* Stand-in for the retired GCM client library (a push service that can't be had here):
   an IntentService that hands each c2dm intent to the app's callbacks. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            if (intent.hasExtra("error")) {
                onError(this, intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(this, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(this, intent.getStringExtra("registration_id"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            // Unlike the GCM library, deleted-messages notices also reach onMessage.
            onMessage(this, intent);
        }
    }
}
