/*
 * Hosts the app's web content in one AdvancedWebView and connects it to push tokens, location, QR
 * scans and deep links. onCreate shows a splash image for DELAY_SPLASH seconds and configures the
 * view. It then starts token and location requests, handles any launch intent and loads the start
 * page. EventBus events from other classes drive the rest. Connectivity events toggle the offline
 * layout. A new token or a received notification reloads the page. A scan request opens
 * CameraActivity, whose result is turned into a page URL. The start page and deep-link URLs carry
 * the uuid and the current shared token as query parameters.
 */
package mx.com.quavinex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import mx.com.quavinex.camera.CameraActivity;
import mx.com.quavinex.events.CameraScanEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends Activity implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * These stay empty until a last-known location arrives, so earlier API calls send empty
     * coordinates.
     */
    protected String latitude = "";
    protected String longitude = "";
    protected String uuid = "";
    protected String mac = "";
    private LinearLayout noNetwork;
    /**
     * Starts true, so the splash timer shows the web view unless a NoInternetEvent arrived first.
     */
    private boolean networkAvailable = true;
    /**
     * Once a deep link sets this, loadURL does nothing. Later token or notification events
     * therefore cannot replace the deep-linked page.
     */
    private boolean fromUrlScheme;
    /**
     * InternetBackEvent is ignored until the splash timer has fired, which leaves the first reveal
     * to that timer.
     */
    private boolean splashScreenDone = false;
    private ImageView tempscreen;

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every onStop, while unregistering happens only in onDestroy.
        // The check stops EventBus from raising its already-registered error.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tempscreen = findViewById(R.id.tempscreen);
        noNetwork = findViewById(R.id.noNetworkLayout);

		// ANDROID_ID serves as the uuid sent with API calls and with most page URLs.
		uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Runs before the web view exists. It copies the stored token into Constants.TOKEN
        // synchronously, so the first loadURL below already includes it.
        fetchFirebaseToken();
        // See scheduleJob; the job is rescheduled on every onCreate.
        scheduleJob();

        mWebView = findViewById(R.id.webview);
        mWebView.setListener(this, this);
        mWebView.setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Page scripts reach the bridge under the name ReskytHandler.
        mWebView.addJavascriptInterface(new JavaScriptInterfaceBridge(this,mWebView),"ReskytHandler");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }
        }

        // The web view loads hidden behind the splash image while the offline layout stays hidden
        // too.
        tempscreen.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
        noNetwork.setVisibility(View.INVISIBLE);
        // The second call overrides the first. NOSENSOR ignores the rotation sensor until the
        // splash ends.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // After DELAY_SPLASH * 1000 ms (5000 ms now), the splash hides and either the web view or
        // the offline layout appears, depending on networkAvailable. Only after this do
        // InternetBackEvent handlers act and rotation follow the user setting.
        new Handler().postDelayed(new Runnable(){
            public void run(){
                splashScreenDone = true;
                tempscreen.setVisibility(View.INVISIBLE);
                if(networkAvailable) {
                    mWebView.setVisibility(View.VISIBLE);
                    noNetwork.setVisibility(View.INVISIBLE);
                }else{
                    mWebView.setVisibility(View.INVISIBLE);
                    noNetwork.setVisibility(View.VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }, Constants.DELAY_SPLASH * 1000);

        // Without permission the request is started instead, and onRequestPermissionsResult
        // fetches the location later.
        if(checkLocationPermission()){
            getLastLocation();
        }

        // Reset before handleIntent, which sets it for a deep link so the loadURL call below is
        // skipped.
        fromUrlScheme = false;
        handleIntent(this.getIntent());

        initInstallReferer();
        loadURL();
    }

    @Subscribe
    public void onEvent(NoInternetEvent event) {
        tempscreen.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
        noNetwork.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        networkAvailable = false;
    }

    @Subscribe
    public void onEvent(InternetBackEvent event) {
        // Before the splash ends nothing happens here; the splash timer reads networkAvailable
        // instead.
        if(splashScreenDone) {
            if (networkAvailable == false) {
                // After an outage the web view is revealed 1500 ms later while loadURL starts at
                // once; if the network was not down, it is shown immediately.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tempscreen.setVisibility(View.INVISIBLE);
                        mWebView.setVisibility(View.VISIBLE);
                        noNetwork.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            } else {
                tempscreen.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                noNetwork.setVisibility(View.INVISIBLE);
            }
            loadURL();
            networkAvailable = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Subscribe
    public void onEvent(NotificationRecievedEvent event) {
        // Replacing the activity intent lets loadURL read the notification's target_url, title and
        // body. A deep-linked page still blocks the reload.
        setIntent(event.getIntent());
        loadURL();
    }

    /**
     * Chooses the page on the UI thread from the current intent. With a target_url extra it asks
     * in a dialog whether to open that URL, with token and uuid appended. Otherwise it loads the
     * start page, or a url extra when isAppUrl accepts it. Nothing happens before the view exists
     * or after a deep link was handled.
     */
    private void loadURL() {
        if (mWebView != null && ! fromUrlScheme) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Default start page. Example: with token T and uuid U this ends in
                    // ?customapp=1&uuid=U&token=T.
                    String targetUrl = "http://app.webapp.example/" + Constants.COMPANY + "?customapp=1" + "&uuid=" + uuid + "&token=" + Constants.TOKEN;

                    if (getIntent().hasExtra("target_url")) {
                        tempscreen.setVisibility(View.INVISIBLE);
                        String personalizedTargetUrl = getIntent().getStringExtra("target_url");
                        if (personalizedTargetUrl != null) {
                            // Example: a target ending in ?x=1 gets &token=T&uuid=U appended; a
                            // target without a query gets ?token=T&uuid=U instead.
                            if (personalizedTargetUrl.contains("?")) {
                                personalizedTargetUrl += "&token=" + Constants.TOKEN + "&uuid=" + uuid;
                            } else {
                                personalizedTargetUrl += "?token=" + Constants.TOKEN + "&uuid=" + uuid;
                            }
                        }

                        // A dialog cannot be shown on a finishing activity, so none is built then.
                        if (!MainActivity.this.isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(getIntent().getStringExtra("title"));
                            builder.setMessage(getIntent().getStringExtra("body"));
                            final String finalTargetUrl = personalizedTargetUrl;
                            builder.setPositiveButton("Ver", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only http or https URLs on the app host are loaded. A null
                                    // target or any other URL just closes the dialog.
                                    if (isAppUrl(finalTargetUrl)) {
                                        mWebView.loadUrl(finalTargetUrl, true);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }

                    } else {
                        // Without target_url, a url extra can still replace the start page, but
                        // only when it passes isAppUrl.
                        if (getIntent().getExtras() != null) {
                            Bundle bundle = getIntent().getExtras();
                            if (bundle != null) {
                                String auxTargetUrl = bundle.getString("url");
                                if (isAppUrl(auxTargetUrl)) {
                                    targetUrl = auxTargetUrl;
                                }
                            }
                        }
                        mWebView.loadUrl(targetUrl, true);
                    }
                }
            });
        }
    }

    private static boolean isAppUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        return uri != null && "app.webapp.example".equals(uri.getHost()) && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }

    private final int BARCODE_READER_REQUEST_CODE = 1;
    /**
     * Used both when starting CameraActivity and when recognizing its result below.
     */
    static final int TAKE_QR_REQUEST = 1243;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAKE_QR_REQUEST) {
            String content = intent.getStringExtra("content");
            String originalTarget = intent.getStringExtra("origin");
            String type = intent.getStringExtra("type");

            // A content of -1 ends handling without loading anything.
            if (content.equalsIgnoreCase("-1")) {
                return;
            }

            // For native-scan-url, scanned text starting with http replaces the whole target.
            // Other text fills the %code% placeholder; for example, origin .../p?c=%code% with
            // content 123 gives .../p?c=123.
            if (type != null && type.equalsIgnoreCase("native-scan-url")) {
                String targetUrl = originalTarget;
                if (content.startsWith("http") || content.startsWith("https")) {
                    targetUrl.replace("#native-scan-url","");
                    targetUrl = content;
                } else {
                    targetUrl = targetUrl.replace("%code%",content);
                }
                originalTarget = targetUrl;
            }

            // For native-scan the #native-scan marker is removed first. A scanned value starting
            // with http or www then stops handling with nothing loaded; other text fills %code%.
            if (type != null && type.equalsIgnoreCase("native-scan")) {
                originalTarget = originalTarget.replace("#native-scan","");
                if (content.startsWith("http") || content.startsWith("https") || content.startsWith("www")) {
                    return;
                } else {
                    originalTarget = originalTarget.replace("%code%",content);
                }
            }

            // The whole target is encoded so it travels as the single url parameter of the app
            // page with customapp=3. Java requires UTF-8 support, so the catch is not reached in
            // practice.
            try {
                originalTarget = URLEncoder.encode(originalTarget, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String targetUrl = "http://app.webapp.example/" + Constants.COMPANY + "?customapp=3&url=" + originalTarget ;
            mWebView.loadUrl(targetUrl, true);

        } else {
            // Other request codes go to the web view's own result handling.
            mWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onBackPressed() {
        // The activity closes only when mWebView.onBackPressed returns true.
        if (mWebView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the page's own goBack function runs instead of WebView navigation, so the
        // loaded page must define it. Without history the activity finishes. Returning true
        // consumes the key.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript("goBack();", null);
                } else {
                    mWebView.loadUrl("javascript:goBack();");
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These listener callbacks are required by AdvancedWebView.Listener and do nothing here.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Posted after a token is first stored, from the registration service or the Firebase
     * callback, so the work moves to the UI thread. The reload puts the new token into the page
     * URL. The favorite call then uses whatever location is known, possibly empty.
     */
    @Subscribe
    public void onEvent(TokenEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadURL();
                APIService.addFavorite(latitude, longitude, Constants.TOKEN, uuid, Locale.getDefault().getLanguage());
            }
        });
    }

    @Subscribe
    public void onEvent(CameraScanEvent cameraScanEvent) {
        String type = cameraScanEvent.type();
        if (type == null) {
            return;
        }
        String content = cameraScanEvent.content();
        if (content == null) {
            return;
        }
        Intent intent = new Intent(getBaseContext(), CameraActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        startActivityForResult(intent, TAKE_QR_REQUEST);
        return;
    }

    private ZXingScannerView mScannerView;

    private static final int PERMISSIONS_REQUEST_LOCATION = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Fetches the location whatever the user chose, because getLastLocation checks the grant
        // itself and returns if it was refused.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION:
                getLastLocation();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri uriRaw = intent.getData();
        if (Intent.ACTION_VIEW.equals(action)) {
            if (uriRaw != null) {
                String scheme = uriRaw.getScheme();
                String path = uriRaw.getPath();

                if (path != null && ! path.equalsIgnoreCase("")) {
                    String originalTarget = uriRaw.toString();
                    try {
                        originalTarget = URLEncoder.encode(originalTarget, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String host2open = scheme + "://" + "app.webapp.example" + "/" + Constants.COMPANY + "?customapp=3&url=" + originalTarget;
                    String host2openToken = host2open + "&token=" + Constants.TOKEN + "&uuid=" + uuid + "&mac=" + mac;
                    // Blocks later loadURL calls, so this page stays until the activity is created
                    // again. networkAvailable is forced true so the splash timer shows the view.
                    fromUrlScheme = true;
                    networkAvailable = true;
                    mWebView.loadUrl(host2openToken, true);
                }
            }
        }
    }

    /**
     * Called from the bridge thread, so the change is posted to the main looper. Color.parseColor
     * throws IllegalArgumentException for text it cannot parse, such as an empty string. Below
     * Lollipop nothing changes.
     */
    public void setStatusBarColor(final String color) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor(color));
                }
            }
        });
    }

    /**
     * Sets the whole system UI visibility to the light-status-bar flag alone, clearing other
     * flags; it has an effect only on Android M or later.
     */
    public void setStatusBarGrey() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        });
    }

    /**
     * Job ID 0 with a zero override deadline runs NetworkSchedulerService right away.
     * NETWORK_TYPE_NONE means no network is required, and scheduling again with the same ID
     * replaces the pending job.
     */
    private void scheduleJob() {
        JobInfo myJob = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setOverrideDeadline(0)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJob);
    }

    private void initInstallReferer() {

        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

            }
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });

    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request,
     * after a rationale dialog when the system advises one, and returns false. The caller then
     * waits for onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Esta APP requiere de permiso para geolocalizar este dispositivo. Desea aceptarlo?")
                        .setPositiveButton("Deacuerdo", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSIONS_REQUEST_LOCATION);
                            }
                        }).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    private void getLastLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Either fine or coarse permission is enough to continue; only when both are missing does
        // it return.
        if (ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
            return;
        }

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The last location can be null when no fix is cached. The coordinates
                        // then stay empty and nothing is sent.
                        if (location != null) {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                            APIService.sendSetVars(latitude, longitude, Constants.TOKEN, uuid);
                        }
                    }
                });
    }

    /**
     * Reads the saved token synchronously so early URLs carry it, then asks Firebase for the
     * current one asynchronously. On success the shared token is replaced and reported with
     * setvars. Only when no token was stored yet is it saved and a TokenEvent posted. MainActivity
     * then reloads and adds the favorite once per install.
     */
    private void fetchFirebaseToken() {
        final SharedPreferences s = getSharedPreferences(
                "reskyt.custom.app.maskotamx2",
                MODE_PRIVATE);
        Constants.TOKEN = s.getString("token", "");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure, Constants.TOKEN keeps the stored value, or an empty string on first
                // run.
                if (!task.isSuccessful()) {
                    Log.w(Constants.LOG , "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                Constants.TOKEN = token;
                APIService.sendSetVars(latitude, longitude, Constants.TOKEN, uuid);
                Log.w(Constants.LOG , "token received", task.getException());
                SharedPreferences s = getSharedPreferences(
                        "reskyt.custom.app.maskotamx2",
                        MODE_PRIVATE);
                // Preferences keep the first token. A changed token updates Constants.TOKEN and
                // the setvars call but not the saved value.
                if (!s.contains("token")) {
                    SharedPreferences.Editor editor = s.edit();
                    editor.putString("token", token);
                    editor.commit();
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }

}
