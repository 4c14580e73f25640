/*
 * Extends WebView so that a host activity receives page starts, finishes, load errors and
 * downloads through a single Listener. Links that end in a native scan fragment are not loaded;
 * they are posted as CameraScanEvent on the default EventBus instead. setListener must run first,
 * because it stores the activity and listener that the page callbacks and the file chooser use. A
 * file input starts an activity for result, and the host passes that result back through
 * onActivityResult to complete the pending upload callback.
 */
package mx.com.quavinex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import mx.com.quavinex.events.CameraScanEvent;

import org.greenrobot.eventbus.EventBus;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Request code that onActivityResult checks, so only the file chooser's result completes the
     * pending upload.
     */
    protected static final int REQUEST_CODE_FILE_PICKER = 51426;

    protected Activity mActivity;
    protected Listener mListener;
    protected boolean mGeolocationEnabled;
    /**
     * Pending answer for the page's file input. At most one is held, and it is cleared once a
     * result arrives.
     */
    protected ValueCallback<Uri[]> mFileUploadCallback;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing null still installs a client, because the override below ignores its argument
        // and wraps its own client.
        setWebChromeClient(null);
    }

    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the end of the URL is checked. For example, "…/buscar/%code%#native-scan"
                // gives "native-scan", and the event carries the whole URL with its fragment.
                // Neither suffix ends with the other, so the order of the two tests does not
                // change the result.
                String type = url.endsWith("#native-scan-url") ? "native-scan-url" : url.endsWith("#native-scan") ? "native-scan" : null;
                if (type == null) {
                    // False lets the WebView load any other URL itself.
                    return false;
                }
                EventBus.getDefault().post(new CameraScanEvent(type, url));
                // True keeps the WebView from loading the scan link.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page callback is passed on unchanged to the listener given in setListener.
                mListener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mListener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mListener.onPageError(errorCode, description, failingUrl);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // guessFileName builds a name from the URL, Content-Disposition and MIME type, and
                // the listener gets it beside the raw values.
                mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /** The page's location prompt and file input are always answered here, whatever client is given. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The answer follows mGeolocationEnabled at prompt time. The false third argument
                // tells WebView not to remember it, so a later change applies at the next prompt.
                callback.invoke(origin, mGeolocationEnabled, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser that is still waiting is answered with null first, so its page
                // callback is not left open when a new one replaces it.
                if (mFileUploadCallback != null) {
                    mFileUploadCallback.onReceiveValue(null);
                }
                mFileUploadCallback = filePathCallback;
                // Needs mActivity from setListener. The result comes back only if the host
                // forwards onActivityResult to this view.
                mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_PICKER);
                // True tells WebView that the callback will be answered here.
                return true;
            }
        });
    }

    public void setGeolocationEnabled(boolean enabled) {
        // The WebView setting lets the page ask for location, and the field decides the answer
        // given at the prompt.
        getSettings().setGeolocationEnabled(enabled);
        mGeolocationEnabled = enabled;
    }

    public void loadUrl(String url, boolean preventCaching) {
        if (preventCaching) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cache-Control", "no-cache");
            headers.put("Pragma", "no-cache");
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && mFileUploadCallback != null) {
            // Only the single data Uri is read. A cancelled pick, a missing intent or a missing
            // Uri all give null, which the page takes as no file chosen.
            Uri picked = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            mFileUploadCallback.onReceiveValue(picked != null ? new Uri[]{picked} : null);
            // Cleared so that a repeated result for this code is ignored and the next chooser
            // starts fresh.
            mFileUploadCallback = null;
        }
    }

    /**
     * Returns false after stepping back through page history. Returns true when there is no
     * history, leaving the caller to handle the back press itself.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }
}
