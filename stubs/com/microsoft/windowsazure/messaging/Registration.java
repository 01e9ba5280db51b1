// Stand-in for Azure Notification Hubs, which is not served: a registration of a push handle with tags.
package com.microsoft.windowsazure.messaging;

import java.util.List;

public class Registration {

    private final String registrationId;
    private final String pnsHandle;
    private final List<String> tags;

    Registration(String registrationId, String pnsHandle, List<String> tags) {
        this.registrationId = registrationId;
        this.pnsHandle = pnsHandle;
        this.tags = tags;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getPNSHandle() {
        return pnsHandle;
    }

    public List<String> getTags() {
        return tags;
    }
}
