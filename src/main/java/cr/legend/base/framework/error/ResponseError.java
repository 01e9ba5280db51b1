/*
 * Holds a request's error code, message and details, read from JSON by Gson through the
 * @SerializedName fields, together with an ErrorType that is set in code and travels only through
 * the Parcelable form.
 */
package cr.legend.base.framework.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a failed request (parsed with Gson) plus the {@link ErrorType} the callback
 * gave it.
 */
public class ResponseError implements Parcelable {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("details")
    private String details;

    /**
     * Because the field is transient, Gson neither reads nor writes the type, so an error parsed
     * from a body has a null type until setErrorType is called; BasePresenter.processError shows
     * such an error as generic.
     */
    private transient ErrorType errorType;

    public ResponseError() {
    }

    public ResponseError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ResponseError(ErrorType errorType, String message, String details) {
        this.errorType = errorType;
        this.message = message;
        this.details = details;
    }

    protected ResponseError(Parcel in) {
        // The read order must match writeToParcel: code, message, details, then the type.
        code = in.readInt();
        message = in.readString();
        details = in.readString();
        int type = in.readInt();
        // The type travels as its ordinal, with -1 standing for null; for example, NETWORK is
        // written as 1 and read back as values()[1]. Reordering ErrorType changes what a stored
        // ordinal means.
        errorType = type == -1 ? null : ErrorType.values()[type];
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "ResponseError{errorType=" + errorType + ", code=" + code + ", message='" + message
                + "', details='" + details + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(details);
        dest.writeInt(errorType == null ? -1 : errorType.ordinal());
    }

    public static final Creator<ResponseError> CREATOR = new Creator<ResponseError>() {
        @Override
        public ResponseError createFromParcel(Parcel source) {
            return new ResponseError(source);
        }

        @Override
        public ResponseError[] newArray(int size) {
            return new ResponseError[size];
        }
    };
}
