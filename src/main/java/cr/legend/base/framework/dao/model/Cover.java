/*
 * Holds up to three image references (a thumbnail, a full image and a placeholder) as nullable
 * strings, and carries them between components through an Android Parcel or Java serialization.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the fields in the order
 * writeToParcel writes them.
 */
package cr.legend.base.framework.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Cover implements Parcelable, Serializable {

    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = -7739217502095318794L;

    /**
     * Android finds this static field by name to unparcel Cover objects; newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<Cover> CREATOR = new Parcelable.Creator<Cover>() {
        @Override
        public Cover createFromParcel(final Parcel source) {
            return new Cover(source);
        }

        @Override
        public Cover[] newArray(final int size) {
            return new Cover[size];
        }
    };

    private String thumb;
    private String image;
    private String placeholder;

    private Cover() {
    }

    public Cover(final String image) {
        this.image = image;
    }

    public Cover(final String thumb, final String image) {
        this.thumb = thumb;
        this.image = image;
    }

    public Cover(final String thumb, final String image, final String placeholder) {
        this.thumb = thumb;
        this.image = image;
        this.placeholder = placeholder;
    }

    /**
     * Reads thumb, image and placeholder in that fixed order, so a new field must be added here
     * and in writeToParcel together, or values shift into the wrong fields.
     */
    protected Cover(final Parcel in) {
        thumb = in.readString();
        image = in.readString();
        placeholder = in.readString();
    }

    @Override
    public String toString() {
        return "Cover{thumb='" + thumb + "', image='" + image + "', placeholder='" + placeholder + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(thumb);
        dest.writeString(image);
        dest.writeString(placeholder);
    }

    public String getImage() {
        return image;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getThumb() {
        return thumb;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public void setPlaceholder(final String placeholder) {
        this.placeholder = placeholder;
    }

    public void setThumb(final String thumb) {
        this.thumb = thumb;
    }
}
