/*
 * Records one enter or exit of a campaign, together with the beacon or area involved and the
 * moment it was made, and carries it across a Parcel. Every field is final and set only once. The
 * public constructor takes the time from the system clock, while the Parcel constructor restores
 * the time that was written.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * An enter (1) or exit (2) of a beacon (technology 1) or geofence (technology 2) campaign, stamped
 * when made.
 */
public class TPTransition implements Parcelable {

    private final String campaignId;
    private final String campaignName;
    private final int transitionType;
    private final int technology;
    private final TPDevice device;
    private final TPGeofenceArea area;
    private final long timestamp;

    public TPTransition(String campaignId, String campaignName, int transitionType, int technology,
                        @Nullable TPDevice device, @Nullable TPGeofenceArea area) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.transitionType = transitionType;
        this.technology = technology;
        this.device = device;
        this.area = area;
        // Milliseconds since the epoch, taken once here, so a transition keeps the time it was
        // created rather than the time it is read or handled.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Reads the fields in the order writeToParcel writes them and takes the timestamp from the
     * parcel, so a copy passed between components keeps the original time.
     */
    protected TPTransition(Parcel in) {
        campaignId = in.readString();
        campaignName = in.readString();
        transitionType = in.readInt();
        technology = in.readInt();
        // Device and area are read as nested Parcelables with their own class loaders; either one
        // may be null, because the public constructor accepts null for both.
        device = in.readParcelable(TPDevice.class.getClassLoader());
        area = in.readParcelable(TPGeofenceArea.class.getClassLoader());
        timestamp = in.readLong();
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public int getTechnology() {
        return technology;
    }

    public TPDevice getDevice() {
        return device;
    }

    public TPGeofenceArea getArea() {
        return area;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "TPTransition{campaignId='" + campaignId + "', type=" + transitionType + ", technology="
                + technology + ", device=" + device + ", area=" + area + ", timestamp=" + timestamp + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(campaignId);
        dest.writeString(campaignName);
        dest.writeInt(transitionType);
        dest.writeInt(technology);
        dest.writeParcelable(device, flags);
        dest.writeParcelable(area, flags);
        dest.writeLong(timestamp);
    }

    public static final Creator<TPTransition> CREATOR = new Creator<TPTransition>() {
        @Override
        public TPTransition createFromParcel(Parcel in) {
            return new TPTransition(in);
        }

        @Override
        public TPTransition[] newArray(int size) {
            return new TPTransition[size];
        }
    };
}
