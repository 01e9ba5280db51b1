// Stand-in for Azure Notification Hubs (installation API), which is not served: holds the listener
// and hands it the messages that arrive through deliver() (the stand-in has no FCM connection).
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

public final class NotificationHub {

    private static NotificationListener listener;
    private static Application application;

    private NotificationHub() {
    }

    public static void setListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    public static void start(Application app, String hubName, String connectionString) {
        if (TextUtils.isEmpty(hubName)) {
            throw new IllegalArgumentException("hubName");
        }
        if (connectionString == null || !connectionString.contains("Endpoint=sb://")) {
            throw new IllegalArgumentException("connectionString");
        }
        application = app;
    }

    /** An incoming push message: reaches the listener once the hub is started, else it is dropped. */
    public static void deliver(Map<String, String> data) {
        if (application == null || listener == null) return;
        listener.onPushNotificationReceived(application,
                new NotificationMessage(data.get("title"), data.get("body"), data));
    }
}
