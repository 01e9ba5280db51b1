/*
 * Records one run of a campaign action as values set once in the constructor, with no setters.
 * When a beacon is given, its major and minor are copied in, but the device object itself is not
 * kept.
 */
package cr.legend.internal.proximity.model;

import androidx.annotation.Nullable;

/**
 * One run of a campaign action, for the action-trigger analytics.
 */
public class TPProximityAnalyticsEntry {

    private final String campaignId;
    private final long campaignActionId;
    /**
     * The action type is kept as text here, unlike the int type in TPProximityAction.
     */
    private final String campaignActionType;
    private final String date;
    private final int major;
    private final int minor;

    public TPProximityAnalyticsEntry(String campaignId, long campaignActionId, String campaignActionType,
                                     String date, @Nullable TPDevice device) {
        this.campaignId = campaignId;
        this.campaignActionId = campaignActionId;
        this.campaignActionType = campaignActionType;
        this.date = date;
        // A null device stores -1 in both fields; a device with major 10 and minor 3 stores 10 and
        // 3.
        this.major = device == null ? -1 : device.getMajor();
        this.minor = device == null ? -1 : device.getMinor();
    }

    public String getCampaignId() {
        return campaignId;
    }

    public long getCampaignActionId() {
        return campaignActionId;
    }

    public String getCampaignActionType() {
        return campaignActionType;
    }

    public String getDate() {
        return date;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public String toString() {
        return "TPProximityAnalyticsEntry{campaignId='" + campaignId + "', actionId=" + campaignActionId
                + ", actionType='" + campaignActionType + "', date='" + date + "'}";
    }
}
