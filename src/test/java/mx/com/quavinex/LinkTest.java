/*
 * Checks how a view link or a url extra reaches the WebView. A link is wrapped into the app's page
 * with token, uuid and an empty mac, whether it starts the app or arrives later. A url extra is
 * loaded only when it points at the app's own site.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LinkTest extends AppHost {

    private static final String LINK = "https://app.webapp.example/maskotamx2/producto/7";

    private static String linkPage(String token) {
        // The link goes URL-encoded into the url parameter, before token, uuid and mac.
        return "https://app.webapp.example/maskotamx2?customapp=3&url=" + URLEncoder.encode(LINK, StandardCharsets.UTF_8)
                + "&token=" + token + "&uuid=" + UUID + "&mac=";
    }

    @Test
    public void linkStartsTheApp() {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        idle(Constants.DELAY_SPLASH * 1000);
        assertEquals("the first start has no stored token yet", linkPage(""), url(activity));
    }

    @Test
    public void linkReachesTheRunningApp() {
        MainActivity activity = launch();
        idle(Constants.DELAY_SPLASH * 1000);
        // Sent to the running activity, so the token stored by the first launch is used.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(linkPage(Constants.TOKEN), url(activity));
    }

    @Test
    public void urlExtraReplacesHomePage() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("url", "http://app.webapp.example/maskotamx2/promo"));
        assertEquals("http://app.webapp.example/maskotamx2/promo", url(activity));
    }

    @Test
    public void urlExtraOfAnotherSiteKeepsHomePage() {
        // A url extra for another host is expected to fall back to the home page.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("url", "https://example.org/"));
        assertEquals(HOME + Constants.TOKEN, url(activity));
    }
}
