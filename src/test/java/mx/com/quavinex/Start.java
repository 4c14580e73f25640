/*
 * Runs the app as a device would, with the device ID set, the network job started and the splash
 * delay elapsed. It then prints the visibility of the three main views and the WebView's current
 * URL to standard output.
 */
package mx.com.quavinex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start (see README): launches the app, or opens -Dlink, under Robolectric and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, AppHost.UUID);
        // Without the link property, a plain launcher start is used; otherwise the link becomes a
        // view intent.
        String link = System.getProperty("link");
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Starting the job registers the connectivity receiver, as the scheduler would.
        Robolectric.buildService(NetworkSchedulerService.class).create().get().onStartJob(null);
        // DELAY_SPLASH is in seconds, which matches Duration.ofSeconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.DELAY_SPLASH));
        System.out.println("splash " + shown(activity.findViewById(R.id.tempscreen))
                + ", page " + shown(activity.findViewById(R.id.webview))
                + ", no-network view " + shown(activity.findViewById(R.id.noNetworkLayout)));
        System.out.println("page URL: " + ((AdvancedWebView) activity.findViewById(R.id.webview)).getUrl());
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
