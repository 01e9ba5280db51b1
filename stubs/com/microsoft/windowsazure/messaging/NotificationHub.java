// Stand-in for Azure Notification Hubs (legacy registration API), which is not served: keeps the
// hub's registrations on the device instead of on the service.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class NotificationHub {

    private static final String KEY_REGISTRATION = "registration:";
    private static final String KEY_TAGS = "tags:";

    private final SharedPreferences registrations;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        if (TextUtils.isEmpty(notificationHubPath)) {
            throw new IllegalArgumentException("notificationHubPath");
        }
        if (connectionString == null || !connectionString.contains("Endpoint=sb://")
                || !connectionString.contains("SharedAccessKeyName=")
                || !connectionString.contains("SharedAccessKey=")) {
            throw new IllegalArgumentException("connectionString");
        }
        registrations = context.getSharedPreferences("notificationhub_" + notificationHubPath, Context.MODE_PRIVATE);
    }

    /** Creates or replaces the registration of this handle with the given tags. */
    public Registration register(String pnsHandle, String... tags) {
        // Nothing here reaches a service, so register fails only on an empty handle; the Azure
        // SDK's register sends the registration to the hub and throws when that call fails.
        if (TextUtils.isEmpty(pnsHandle)) {
            throw new IllegalArgumentException("pnsHandle");
        }
        List<String> tagList = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) tagList.add(tag);
            }
        }
        String registrationId = UUID.randomUUID().toString();
        registrations.edit()
                .putString(KEY_REGISTRATION + pnsHandle, registrationId)
                .putString(KEY_TAGS + pnsHandle, TextUtils.join("\n", tagList))
                .commit();
        return new Registration(registrationId, pnsHandle, tagList);
    }

    /** Removes every registration of this handle. */
    public void unregisterAll(String pnsHandle) {
        if (TextUtils.isEmpty(pnsHandle)) {
            throw new IllegalArgumentException("pnsHandle");
        }
        registrations.edit()
                .remove(KEY_REGISTRATION + pnsHandle)
                .remove(KEY_TAGS + pnsHandle)
                .commit();
    }
}
