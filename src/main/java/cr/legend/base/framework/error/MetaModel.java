package cr.legend.base.framework.error;

import com.google.gson.annotations.SerializedName;

/**
 * The "meta" part of an API answer: an error code and its message.
 */
public class MetaModel {

    @SerializedName("code")
    private int errorCode;

    @SerializedName("message")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
