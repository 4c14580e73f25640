/*
 * Drives a scan from end to end. A page link is handed to the WebView client, and the
 * CameraActivity that the app starts is built with the camera permission. A synthetic QR frame is
 * then fed to its preview callback. The result is passed back to MainActivity, and the test reads
 * which page, if any, was loaded from it.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mx.com.quavinex.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class CameraTest extends AppHost {

    private static final String PAGE = "http://app.webapp.example/maskotamx2?customapp=3&url=";

    /** Taps the link, lets the camera see the code (or backs out when it is null), hands the result back and returns the page loaded after. */
    private String scan(String link, String code) throws WriterException {
        MainActivity activity = launch();
        // Calling the client directly acts as a tap on the link, and the camera activity is
        // expected to start for result.
        shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), link);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Granted before the camera activity is built, so its onResume starts the camera.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started.intent).setup();
        CameraActivity camera = controller.get();
        if (code == null) {
            camera.onBackPressed();
        } else {
            // The scanner view is the first child of the content frame. Its private camera field
            // is read by reflection to reach the shadowed device.
            Camera device = ReflectionHelpers.getField(((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0), "camera");
            Camera.Size size = device.getParameters().getPreviewSize();
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
            // A 4:2:0 frame holds width × height luma bytes plus half as many for chroma. For
            // example, 4 × 2 gives 8 + 4 = 12 bytes. Only the luma part is filled.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Dark QR modules become luma 0, and light ones become 255.
                    frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
            shadowOf(device).invokePreviewCallback(frame);
        }
        // Pausing stops the camera before the result is delivered.
        controller.pause();
        String before = url(activity);
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Null means the returned result loaded no new page.
        return before.equals(url(activity)) ? null : url(activity);
    }

    @Test
    public void codeFillsTheLink() throws Exception {
        String link = "http://app.webapp.example/maskotamx2/buscar/%code%#native-scan";
        String target = "http://app.webapp.example/maskotamx2/buscar/ABC123";
        // %code% in the link is replaced by the scanned code, and the target goes URL-encoded into
        // the url parameter.
        assertEquals(PAGE + URLEncoder.encode(target, StandardCharsets.UTF_8), scan(link, "ABC123"));
    }

    @Test
    public void scannedUrlIsOpened() throws Exception {
        String link = "http://app.webapp.example/maskotamx2/ver/%code%#native-scan-url";
        String target = "https://example.org/mascota/9";
        assertEquals(PAGE + URLEncoder.encode(target, StandardCharsets.UTF_8), scan(link, target));
    }

    @Test
    public void backingOutOrAUrlForACodeLoadsNothing() throws Exception {
        assertEquals(null, scan("http://app.webapp.example/maskotamx2/buscar/%code%#native-scan", null));
        // Both a cancelled scan and a URL scanned for a plain native-scan link must leave the page
        // as it was.
        assertEquals(null, scan("http://app.webapp.example/maskotamx2/buscar/%code%#native-scan", "https://example.org/x"));
    }
}
