/*
 * Checks the offline path. With the job's receiver registered, a lost network shows the no-network
 * view. A restored network reloads the home page and shows the WebView again after a delay.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NetworkTest extends AppHost {

    @Test
    public void lostConnectionShowsNoNetworkViewUntilItComesBack() {
        MainActivity activity = launch();
        // onStartJob registers the connectivity receiver. The parameters are not read, so null is
        // passed.
        Robolectric.buildService(NetworkSchedulerService.class).create().get().onStartJob(null);
        idle(Constants.DELAY_SPLASH * 1000);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();

        // With no active network, the receiver posts NoInternetEvent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertTrue(shown(activity, R.id.noNetworkLayout));
        assertFalse(shown(activity, R.id.webview));

        // Loading a blank page first makes the home page reload visible in the last loaded URL.
        webView(activity).loadUrl("about:blank");
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        // Right after reconnecting, the WebView stays hidden while the home page reloads.
        assertFalse(shown(activity, R.id.webview));
        assertEquals(HOME + Constants.TOKEN, url(activity));
        // 1.5 seconds later, the WebView shows and the no-network view hides.
        idle(1500);
        assertTrue(shown(activity, R.id.webview));
        assertFalse(shown(activity, R.id.noNetworkLayout));
    }
}
