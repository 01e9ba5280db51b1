/*
 * Records whether a visit to a campaign on a given date was a bounce, with the beacon's major and
 * minor when a beacon is given, all fixed in the constructor. Equality and the hash code cover
 * every field, so a set keeps one entry for each distinct combination of them.
 */
package cr.legend.internal.proximity.model;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One day's visit of a campaign, for the bounce history.
 */
public class TPProximityHistoryEntry {

    private final String campaignId;
    private final boolean bounce;
    private final String date;
    private final int major;
    private final int minor;

    public TPProximityHistoryEntry(String campaignId, boolean bounce, String date, @Nullable TPDevice device) {
        this.campaignId = campaignId;
        this.bounce = bounce;
        this.date = date;
        // Without a device, both numbers become -1, so two entries without devices compare equal
        // on major and minor.
        this.major = device == null ? -1 : device.getMajor();
        this.minor = device == null ? -1 : device.getMinor();
    }

    public String getCampaignId() {
        return campaignId;
    }

    public boolean getBounce() {
        return bounce;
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TPProximityHistoryEntry)) return false;
        TPProximityHistoryEntry that = (TPProximityHistoryEntry) o;
        // An entry that differs only in bounce, for example true against false for the same
        // campaign and date, counts as a different entry.
        return bounce == that.bounce && major == that.major && minor == that.minor
                && Objects.equals(campaignId, that.campaignId) && Objects.equals(date, that.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(campaignId, bounce, date, major, minor);
    }

    @Override
    public String toString() {
        return "TPProximityHistoryEntry{campaignId='" + campaignId + "', bounce=" + bounce + ", date='" + date + "'}";
    }
}
