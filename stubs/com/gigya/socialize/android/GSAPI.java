// Stand-in for the Gigya Android SDK, which is not served: requests are answered by DeviceAccounts,
// which keeps the accounts on the device, and each answer reaches its listener on the main thread.
package com.gigya.socialize.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

public class GSAPI {
    private static GSAPI instance;

    private DeviceAccounts accounts;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    public void initialize(Context context) {
        Context application = context.getApplicationContext();
        if (accounts == null || accounts.context != application) {
            accounts = new DeviceAccounts(application);
        }
    }

    /** @return the session, or null when nobody is signed in */
    public GSSession getSession() {
        String token = requireAccounts().sessionToken();
        return token == null ? null : new GSSession(token);
    }

    public void sendRequest(final String method, GSObject params, final GSResponseListener listener,
                            final Object context) {
        final GSResponse response = new GSResponse(method,
                requireAccounts().answer(method, params != null ? params : new GSObject()));
        if (listener != null) {
            mainHandler.post(() -> listener.onGSResponse(method, response, context));
        }
    }

    public void logout() {
        sendRequest("accounts.logout", null, null, null);
    }

    private DeviceAccounts requireAccounts() {
        if (accounts == null) {
            throw new IllegalStateException("GSAPI.initialize(context) must be called first");
        }
        return accounts;
    }
}
