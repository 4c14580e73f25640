/*
 * Exposes two status-bar methods to page JavaScript. Each forwards to MainActivity, which posts
 * the change to the main thread because bridge calls arrive on a background thread.
 */
package mx.com.quavinex;

import android.webkit.JavascriptInterface;

public class JavaScriptInterfaceBridge {

    protected MainActivity parentActivity;
    protected AdvancedWebView mWebView;

    public JavaScriptInterfaceBridge(MainActivity activity, AdvancedWebView webView) {
        this.parentActivity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void setStatusBarColor(String color) {
        parentActivity.setStatusBarColor(color);
    }

    @JavascriptInterface
    public void setStatusBarGrey() {
        parentActivity.setStatusBarGrey();
    }

}
