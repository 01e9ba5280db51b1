/*
 * Holds one circular area, given by centre coordinates, a radius and a modification time as text,
 * and carries it across a Parcel. Identity rests only on the id, while hasUpdated compares
 * modification times. A caller can therefore match an area by id and then ask whether it changed.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A circular area of a geofence campaign. Areas are equal when their ids are.
 */
public class TPGeofenceArea implements Parcelable {

    /**
     * Pattern for both texts in hasUpdated; they are parsed with the US locale so the result does
     * not depend on the device's language settings.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String id;
    private double latitude;
    private double longitude;
    private int radius;
    private String modifiedAt;

    public TPGeofenceArea(String id, double latitude, double longitude, int radius, String modifiedAt) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.modifiedAt = modifiedAt;
    }

    protected TPGeofenceArea(Parcel in) {
        id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readInt();
        modifiedAt = in.readString();
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    /**
     * Whether this area was modified after the given date (yyyy-MM-dd HH:mm:ss); an unreadable date
     * counts as a change when the texts differ.
     */
    public boolean hasUpdated(String otherModifiedAt) {
        // Each call creates its own formatter, so no formatter instance is shared between threads.
        // If both texts parse, the result means strictly later: equal times give false, and a time
        // one second after the other gives true.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        try {
            return format.parse(modifiedAt).after(format.parse(otherModifiedAt));
        } catch (ParseException | NullPointerException e) {
            // Reached when either text is null or fails to parse. If both are null the result is
            // false; if only this one is null it is true; otherwise any difference in the texts
            // counts as an update.
            return modifiedAt == null ? otherModifiedAt != null : !modifiedAt.equals(otherModifiedAt);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TPGeofenceArea)) return false;
        // Coordinates, radius and time are ignored, so a moved area with the same id is still
        // equal; an area with a null id equals only itself.
        return id != null && id.equals(((TPGeofenceArea) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "TPGeofenceArea{id='" + id + "', lat=" + latitude + ", lng=" + longitude + ", radius=" + radius
                + ", modifiedAt='" + modifiedAt + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(radius);
        dest.writeString(modifiedAt);
    }

    public static final Creator<TPGeofenceArea> CREATOR = new Creator<TPGeofenceArea>() {
        @Override
        public TPGeofenceArea createFromParcel(Parcel in) {
            return new TPGeofenceArea(in);
        }

        @Override
        public TPGeofenceArea[] newArray(int size) {
            return new TPGeofenceArea[size];
        }
    };
}
