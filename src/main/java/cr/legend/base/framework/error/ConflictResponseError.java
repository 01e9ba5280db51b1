/*
 * Carries a typed data payload on top of the fields of ResponseError. It lets the error travel in
 * an Android Parcel by handing both writing and reading to ResponseError.
 */
package cr.legend.base.framework.error;

import android.os.Parcel;
import android.os.Parcelable;

public class ConflictResponseError<T> extends ResponseError {
    private T data;

    public ConflictResponseError() {
    }

    @Override
    public String toString() {
        return "ConflictResponseError{" +
                "data=" + data +
                '}';
    }

    public T getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are flagged among the parcel contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ConflictResponseError(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and each one is read back
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<ConflictResponseError> CREATOR = new Parcelable.Creator<ConflictResponseError>() {
        @Override
        public ConflictResponseError createFromParcel(Parcel source) {
            return new ConflictResponseError(source);
        }

        @Override
        public ConflictResponseError[] newArray(int size) {
            return new ConflictResponseError[size];
        }
    };
}
