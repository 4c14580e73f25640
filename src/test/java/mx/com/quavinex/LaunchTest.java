/*
 * Checks the launch sequence, with the splash shown first and the network job scheduled, then the
 * home page after the splash delay. Also checks the JavaScript bridge's status bar calls and
 * EventBus unregistration on destroy.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppHost {

    @Test
    public void launchShowsSplashThenHomePage() {
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.tempscreen));
        assertFalse(shown(activity, R.id.webview));
        assertFalse(shown(activity, R.id.noNetworkLayout));
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The app is expected to schedule its first pending job on NetworkSchedulerService at
        // launch.
        assertEquals(NetworkSchedulerService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        // DELAY_SPLASH is in seconds, so it is multiplied by 1000 for the millisecond clock.
        idle(Constants.DELAY_SPLASH * 1000);
        assertFalse(shown(activity, R.id.tempscreen));
        assertTrue(shown(activity, R.id.webview));
        assertNotEquals("", Constants.TOKEN);
        assertEquals(HOME + Constants.TOKEN, url(activity));
    }

    @Test
    public void bridgeSetsStatusBar() {
        MainActivity activity = launch();
        JavaScriptInterfaceBridge bridge = (JavaScriptInterfaceBridge) shadowOf(webView(activity)).getJavascriptInterface("ReskytHandler");
        bridge.setStatusBarColor("#123456");
        // setStatusBarGrey must set the light status bar flag without undoing the color set just
        // before it.
        bridge.setStatusBarGrey();
        // The looper runs first, since the bridge's changes are checked only after queued
        // main-thread work.
        idle(0);
        assertEquals(Color.parseColor("#123456"), activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void destroyedActivityLeavesTheBus() {
        // Built, set up and destroyed without the launch helper, so the forget cleanup does not
        // unregister it first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
