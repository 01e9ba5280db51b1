/*
 * Holds a beacon campaign's proximity UUID and its device list on top of the shared campaign
 * fields of TPRegion, and carries both across a Parcel. The parent's fields are written first and
 * read first, then the UUID, then the devices, so both directions must keep that order.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A beacon campaign: an iBeacon proximity UUID and the physical beacons under it.
 */
public class TPBeacon extends TPRegion {

    private String uuid;
    private ArrayList<TPDevice> devices = new ArrayList<>();

    public TPBeacon() {
    }

    protected TPBeacon(Parcel in) {
        super(in);
        uuid = in.readString();
        devices = in.createTypedArrayList(TPDevice.CREATOR);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this campaign.
     */
    public List<TPDevice> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<TPDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uuid);
        dest.writeTypedList(devices);
    }

    public static final Creator<TPBeacon> CREATOR = new Creator<TPBeacon>() {
        @Override
        public TPBeacon createFromParcel(Parcel in) {
            return new TPBeacon(in);
        }

        @Override
        public TPBeacon[] newArray(int size) {
            return new TPBeacon[size];
        }
    };
}
