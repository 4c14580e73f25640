/*
 * Base for the app's Robolectric tests. Each test starts from a fresh request log and device ID,
 * and launches MainActivity through launch so that the activity can be unregistered from the
 * EventBus afterwards. The shared request log is polled from test threads while the backend's
 * handler thread appends to it. Helpers read the WebView's last loaded URL and view visibility,
 * and advance the main looper clock.
 */
package mx.com.quavinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric as the device: it has an ANDROID_ID, starts MainActivity as Android would, and forgets it after each test.
 * The backend is a listener on 127.0.0.1:80 (stubs/hosts points app.webapp.example there) that records each request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /**
     * Set as ANDROID_ID before each test, and expected as the uuid parameter in loaded URLs.
     */
    static final String UUID = "a1b2c3d4e5f60789";
    /**
     * Expected home page, to which tests append the current push token.
     */
    static final String HOME = "http://app.webapp.example/maskotamx2?customapp=1&uuid=" + UUID + "&token=";

    /**
     * Synchronized because the server's handler thread appends while test threads read. It is
     * static so the one server serves every test in a class.
     */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer backend;
    final List<Activity> started = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        backend.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // A length of -1 sends an empty body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Before
    public void setDevice() {
        requests.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, UUID);
    }

    @After
    public void forget() {
        for (Activity activity : started) {
            // Unregistering stops the default EventBus, which is shared across tests, from
            // delivering events to activities from earlier tests.
            EventBus.getDefault().unregister(activity);
        }
        // Constants.TOKEN is static, so it is reset to keep one test's token out of the next test.
        Constants.TOKEN = "";
    }

    MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        started.add(activity);
        return activity;
    }

    MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The first request that holds every part, waited for up to five seconds; null if none came. */
    static String request(String... parts) throws InterruptedException {
        // Polls 50 times, 100 ms apart, which gives the five seconds.
        for (int i = 0; i < 50; i++) {
            // Iterating a synchronized list needs its lock held, or the handler thread could
            // change the list mid-loop.
            synchronized (requests) {
                for (String request : requests) {
                    if (Arrays.stream(parts).allMatch(request::contains)) {
                        return request;
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static AdvancedWebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    static String url(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void idle(long millis) {
        // Runs main-looper tasks due within the given time, such as delayed posts, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
