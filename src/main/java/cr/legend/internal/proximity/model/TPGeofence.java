/*
 * Adds a list of circular areas to the shared campaign fields of TPRegion and carries both across
 * a Parcel, with the parent fields first and then the areas, in the same order on both sides.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A geofence campaign: circular areas.
 */
public class TPGeofence extends TPRegion {

    private ArrayList<TPGeofenceArea> areas = new ArrayList<>();

    public TPGeofence() {
    }

    protected TPGeofence(Parcel in) {
        super(in);
        areas = in.createTypedArrayList(TPGeofenceArea.CREATOR);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this campaign.
     */
    public ArrayList<TPGeofenceArea> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<TPGeofenceArea> areas) {
        this.areas = areas;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(areas);
    }

    public static final Creator<TPGeofence> CREATOR = new Creator<TPGeofence>() {
        @Override
        public TPGeofence createFromParcel(Parcel in) {
            return new TPGeofence(in);
        }

        @Override
        public TPGeofence[] newArray(int size) {
            return new TPGeofence[size];
        }
    };
}
