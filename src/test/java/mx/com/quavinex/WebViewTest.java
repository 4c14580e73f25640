/*
 * Checks the back key and the page features that AdvancedWebView serves. Back walks page history
 * before finishing, geolocation prompts are allowed, and no-cache loads send the header. A file
 * input runs the chooser and returns the picked Uri.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class WebViewTest extends AppHost {

    /**
     * One key-down event, reused for both back presses.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void backKeyGoesBackInPageOrFinishes() {
        MainActivity activity = launch();
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // With history, back is expected to run goBack() as page script and keep the activity
        // open.
        assertEquals("goBack();", shadowOf(webView(activity)).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // With no history, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageFeatures() {
        MainActivity activity = launch();
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
        final Object[] answer = new Object[2];
        // The lambda records what the prompt is answered with.
        chrome.onGeolocationPermissionsShowPrompt("http://app.webapp.example", (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
        });
        // True means the activity enabled geolocation on the view.
        assertArrayEquals(new Object[]{"http://app.webapp.example", true}, answer);

        webView(activity).loadUrl("http://app.webapp.example/a", true);
        assertEquals("no-cache", shadowOf(webView(activity)).getLastAdditionalHttpHeaders().get("Cache-Control"));

        final Uri[][] picked = new Uri[1][];
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Stub parameters whose createIntent returns a known intent, so the started activity can
        // be matched.
        chrome.onShowFileChooser(webView(activity), value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() { return chooser; }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(chooser, started.intent);
        Uri file = Uri.parse("content://files/1");
        // A RESULT_OK with one data Uri is expected to reach the view's onActivityResult and be
        // handed to the callback as a one-element array.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }
}
