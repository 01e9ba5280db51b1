// Stand-in for the Gigya Android SDK, which is not served: callbacks of a web view joined to the SDK.
package com.gigya.socialize.android.event;

import android.webkit.WebView;

import com.gigya.socialize.GSObject;

public interface GSWebBridgeListener {
    void beforeLogin(WebView webView, GSObject params);

    void onPluginEvent(WebView webView, GSObject event, String containerID);
}
