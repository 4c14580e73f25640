/*
 * Static helpers that send HTTP requests through one shared asynchronous client, putting a fixed
 * base URL in front of each relative path. addFavorite and sendSetVars build query parameters and
 * call get. Their response handlers are empty, so callers learn nothing about success or failure.
 */
package mx.com.quavinex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class APIService {

    private static final String BASE_URL = "http://app.webapp.example/api/";

    /**
     * One client instance serves all calls, so any setting changed on it affects every later
     * request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Prints the full URL before sending it; post does not print anything.
        System.out.println(getAbsoluteUrl(url));
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation, and the base already ends in a slash, so relativeUrl should not
        // start with one. For example, "setvars" becomes the base URL followed by setvars.
        return BASE_URL + relativeUrl;
    }


    /**
     * Sends token, language, the fixed device value android and uuid as query parameters on a path
     * built from the generated key; the response is discarded.
     */
    public static void addFavorite (String lat, String lng, String token, String uuid, String language) {

        // The path starts with a token derived from the company and the action name
        String apiKey= SecurityUtils.generateToken("maskotamx2","favorito-add");
        RequestParams params = new RequestParams();
        params.add("token", token);
        params.add("lang",language);
        params.add("device", "android");
        params.add("uuid", uuid);
        get(apiKey + "/favorito-add/maskotamx2", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

    }

    /**
     * Callers may pass empty latitude and longitude before a location fix arrives; whatever
     * strings are given go out unchanged.
     */
    public static void sendSetVars (String lat, String lng, String token, String uuid) {

        RequestParams params = new RequestParams();
        params.add("lat", lat);
        params.add("lng", lng);
        params.add("token", token);
        params.add("uuid",uuid);
        get("setvars", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

    }

}
