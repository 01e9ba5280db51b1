// Stand-in for the Gigya Android SDK, which is not served: joins web views to the SDK. Pages talk
// to it through gsapi://<action>?<params> URLs; "login" and "on_plugin_event" reach the listener.
package com.gigya.socialize.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSWebBridgeListener;

import java.util.Map;
import java.util.WeakHashMap;

public class GSWebBridge {
    private static final String SCHEME = "gsapi";
    private static final Map<WebView, GSWebBridgeListener> bridges = new WeakHashMap<>();

    public static void attach(Activity activity, WebView webView, GSWebBridgeListener listener) {
        bridges.put(webView, listener);
    }

    public static void detach(WebView webView) {
        bridges.remove(webView);
    }

    public static boolean isAttached(WebView webView) {
        return bridges.containsKey(webView);
    }

    /** @return true when the URL was meant for the SDK and has been handled */
    public static boolean handleUrl(WebView webView, String url) {
        GSWebBridgeListener listener = bridges.get(webView);
        if (listener == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        GSObject params = new GSObject();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        if ("login".equals(uri.getHost())) {
            listener.beforeLogin(webView, params);
        } else if ("on_plugin_event".equals(uri.getHost())) {
            listener.onPluginEvent(webView, params, params.getString("containerID", null));
        }
        return true;
    }
}
