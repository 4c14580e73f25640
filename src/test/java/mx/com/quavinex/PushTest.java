/*
 * Checks the GCM push path. A received message is expected to reach GCMIntentService, which shows
 * a dialog in the open activity and posts a notification whose intent reopens MainActivity with a
 * target_url. Accepting the dialog there loads that URL with token and uuid. Also checks that a
 * registration id becomes the stored token, and that a target on another site is never loaded.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushTest extends AppHost {

    @Test
    public void messageNotifiesAndShowsDialog() {
        MainActivity open = launch();
        String link = "http://app.webapp.example/maskotamx2/aviso/5";
        // A broadcast with the receive action and message and url extras, in the shape a push
        // arrives in.
        open.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hola").putExtra("url", link));
        idle(0);
        // The receiver is expected to start the intent service, which is then run by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        idle(0);
        assertEquals("Hola", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        NotificationManager manager = (NotificationManager) open.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification is expected to carry the app title and the message text.
        assertEquals("+KOTA", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hola", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("target_url"));

        // Launching from the notification intent is expected to show a confirmation dialog with
        // that title.
        MainActivity fromNotification = launch(opened);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+KOTA", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting appends token and uuid to the link as a query.
        assertEquals(link + "?token=" + Constants.TOKEN + "&uuid=" + UUID, url(fromNotification));
    }

    @Test
    public void registrationStoresTokenAndReloads() {
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-1");
        IntentServiceController<GCMIntentService> service = Robolectric.buildIntentService(GCMIntentService.class, registration).create();
        // Posted to the main looper so the registration is handled while launch runs the activity
        // through setup, and the stored gcm-1 is then used for the home page.
        new Handler(Looper.getMainLooper()).post(service::handleIntent);
        MainActivity activity = launch();
        assertEquals("gcm-1", activity.getSharedPreferences("reskyt.custom.app.maskotamx2", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(HOME + "gcm-1", url(activity));
    }

    @Test
    public void targetOfAnotherSiteIsNotLoaded() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("target_url", "https://example.org/"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting the dialog loads nothing, so no URL was ever loaded.
        assertNull(url(activity));
    }
}
