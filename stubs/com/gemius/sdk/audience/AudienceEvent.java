// Stand-in for the Gemius SDK, which is not served: a hit for the configured collector host and
// script, logged instead of sent (this stand-in has no network connection).
package com.gemius.sdk.audience;

import android.content.Context;

import com.gemius.sdk.Config;
import com.gemius.sdk.internal.log.SDKLog;

public class AudienceEvent extends BaseEvent {

    private static final String TAG = "AudienceEvent";

    private final Context context;
    private String host;
    private String script;

    public AudienceEvent(Context context) {
        this.context = context;
    }

    public void sendEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        if (config.getHitCollectorHost() == null || config.getScriptIdentifier() == null) {
            SDKLog.d(TAG, "Hit not sent: hit collector host or script identifier not set");
            return;
        }
        host = config.getHitCollectorHost();
        script = config.getScriptIdentifier();
        SDKLog.d(TAG, "Hit sent with " + Config.getSdkUserAgent(context) + ": " + this);
    }

    @Override
    public String toString() {
        return "AudienceEvent{host=" + host + ", script=" + script + ", type=" + eventType
                + ", extraParameters=" + extraParameters + "}";
    }
}
