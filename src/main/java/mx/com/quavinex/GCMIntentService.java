/*
 * Handles push registration and incoming messages for a GCM base service. On registration the ID
 * becomes the shared token. The first time only, it is also stored in preferences and announced
 * with a TokenEvent. Each message becomes a notification that opens MainActivity with the message
 * url and text. The same intent is posted on EventBus so a running activity reacts at once, and
 * the screen is woken for DELAY_SPLASH seconds.
 */
package mx.com.quavinex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("Registration", "Just registered!");
        Log.i("Registration",context.toString());

        // The static token changes on every registration, but preferences keep the first value,
        // because the write only happens when no token key exists yet.
        // MainActivity.fetchFirebaseToken reads the same file and key.
        Constants.TOKEN = registrationId;
        SharedPreferences s = getSharedPreferences("reskyt.custom.app.maskotamx2",MODE_PRIVATE);
        if (!s.contains("token")) {
            SharedPreferences.Editor editor = s.edit();
            editor.putString("token", registrationId);
            editor.commit();
            EventBus.getDefault().post(new TokenEvent());
        }
    }

    /**
     * Method called on device un registered
     **/
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    /**
     * Method called on Receiving a new message
     **/
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i("onMessage",context.toString()+" "+intent.toString());

        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context rather
        // than from an activity.
        Intent activityIntent = new Intent(getBaseContext(), MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.hasExtra("url")) {
            activityIntent.putExtra("target_url", intent.getStringExtra("url"));
        }
        
        // The body stays empty when the message extra is absent.
        String msg = "";
        if (intent.hasExtra("message")) {
            msg = intent.getStringExtra("message");
        }
        activityIntent.putExtra("title", Constants.NOTIFICATION_TITLE);
        activityIntent.putExtra("body", msg);

        // Request code 0 with FLAG_CANCEL_CURRENT makes each message replace the previous pending
        // intent, so only the newest extras reach the activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int smallIcon;
        // The dedicated small icon is used on Lollipop and later; older versions fall back to the
        // launcher icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            smallIcon = R.drawable.small_icon;
        }
        else {
            smallIcon = R.mipmap.ic_launcher;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(smallIcon)
                .setContentTitle(Constants.NOTIFICATION_TITLE)
                .setContentText(msg)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.parseColor(Constants.COLOR_NOTI_CIRCLE));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The app_name resource ID serves as the notification ID, so each new message replaces the
        // previous notification instead of stacking.
        notificationManager.notify(R.string.app_name, builder.getNotification());
        EventBus.getDefault().post(new NotificationRecievedEvent(activityIntent));

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Lights the screen at once. The timer releases the lock after DELAY_SPLASH * 1000 ms,
        // which is 5000 ms with the current constant, then cancels itself so its thread ends.
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP,"GCM_PUSH");
        wakeLock.acquire();

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                wakeLock.release();
                timer.cancel();
            }
        };
        timer.schedule(task, Constants.DELAY_SPLASH * 1000);
    }

    /**
     * Method called on Error
     **/
    @Override
    protected void onError(Context context, String errorId) {
        Log.e("Registration", "Got an error!");
        Log.e("Registration",context.toString()+errorId.toString());
    }
}
