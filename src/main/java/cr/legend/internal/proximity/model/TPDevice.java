/*
 * Describes one beacon by its name and its major and minor numbers and carries them across a
 * Parcel. Writing and reading use the same order, name then major then minor, and the two methods
 * must stay in step.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A physical beacon of a campaign; its name is the beacon's unique id.
 */
public class TPDevice implements Parcelable {

    private String name;
    /**
     * Major and minor stay 0 until they are set.
     */
    private int major;
    private int minor;

    public TPDevice() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a different order would put
     * the two ints into the wrong fields.
     */
    protected TPDevice(Parcel in) {
        name = in.readString();
        major = in.readInt();
        minor = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "TPDevice{name='" + name + "', major=" + major + ", minor=" + minor + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    public static final Creator<TPDevice> CREATOR = new Creator<TPDevice>() {
        @Override
        public TPDevice createFromParcel(Parcel in) {
            return new TPDevice(in);
        }

        @Override
        public TPDevice[] newArray(int size) {
            return new TPDevice[size];
        }
    };
}
