/*
 * Holds the texts of a campaign's notification, namely title, message, sound, LED colour and a URL
 * to open, and carries them across a Parcel in one fixed order. Equality and the hash code cover
 * all five fields. Two alerts are equal only when every field matches, with null matching null.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The content of a campaign's notification.
 */
public class TPProximityAlert implements Parcelable {

    private String title;
    private String message;
    private String sound;
    private String ledColor;
    private String openUrl;

    public TPProximityAlert() {
    }

    /**
     * Fields are read in the order writeToParcel writes them. All five are strings, so a swapped
     * pair would raise no error at run time and would only mix up the values.
     */
    protected TPProximityAlert(Parcel in) {
        title = in.readString();
        message = in.readString();
        sound = in.readString();
        ledColor = in.readString();
        openUrl = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getLedColor() {
        return ledColor;
    }

    public void setLedColor(String ledColor) {
        this.ledColor = ledColor;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TPProximityAlert)) return false;
        TPProximityAlert that = (TPProximityAlert) o;
        return Objects.equals(title, that.title) && Objects.equals(message, that.message)
                && Objects.equals(sound, that.sound) && Objects.equals(ledColor, that.ledColor)
                && Objects.equals(openUrl, that.openUrl);
    }

    @Override
    public int hashCode() {
        // Built from the same five fields as equals, which keeps equal alerts at equal hash codes.
        return Objects.hash(title, message, sound, ledColor, openUrl);
    }

    @Override
    public String toString() {
        // Only the title and message appear, so alerts that differ in sound, colour or URL print
        // alike.
        return "TPProximityAlert{title='" + title + "', message='" + message + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(sound);
        dest.writeString(ledColor);
        dest.writeString(openUrl);
    }

    public static final Creator<TPProximityAlert> CREATOR = new Creator<TPProximityAlert>() {
        @Override
        public TPProximityAlert createFromParcel(Parcel in) {
            return new TPProximityAlert(in);
        }

        @Override
        public TPProximityAlert[] newArray(int size) {
            return new TPProximityAlert[size];
        }
    };
}
