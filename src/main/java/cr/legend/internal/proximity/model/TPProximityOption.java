/*
 * Keeps a campaign action's options as string pairs and hands them to the app as a Bundle or
 * across a Parcel. The map keeps insertion order, so the Parcel and the Bundle see the options in
 * the order they were added.
 */
package cr.legend.internal.proximity.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key/value options a campaign action hands to the app.
 */
public class TPProximityOption implements Parcelable {

    private final LinkedHashMap<String, String> options = new LinkedHashMap<>();

    public TPProximityOption() {
    }

    protected TPProximityOption(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Java evaluates the arguments from left to right, so the key is read before its
            // value, which matches the key-then-value order of writeToParcel.
            options.put(in.readString(), in.readString());
        }
    }

    public void addOption(String key, String value) {
        // Adding a key that already exists replaces its value without moving it in the order.
        options.put(key, value);
    }

    /**
     * A new Bundle holding the options as strings.
     */
    public Bundle getOptionsBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> option : options.entrySet()) {
            bundle.putString(option.getKey(), option.getValue());
        }
        return bundle;
    }

    @Override
    public String toString() {
        return "TPProximityOption" + options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count comes first so the reader knows how many pairs follow.
        dest.writeInt(options.size());
        for (Map.Entry<String, String> option : options.entrySet()) {
            dest.writeString(option.getKey());
            dest.writeString(option.getValue());
        }
    }

    public static final Creator<TPProximityOption> CREATOR = new Creator<TPProximityOption>() {
        @Override
        public TPProximityOption createFromParcel(Parcel in) {
            return new TPProximityOption(in);
        }

        @Override
        public TPProximityOption[] newArray(int size) {
            return new TPProximityOption[size];
        }
    };
}
