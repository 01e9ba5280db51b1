/*
 * Holds an error as a text code and a message, taken either from a MetaModel or from a raw integer
 * code.
 */
package cr.legend.base.framework.error;

public class ErrorModel {
    private String code;
    private String message;

    public ErrorModel(MetaModel normalError) {
        // String.valueOf turns the code into text, e.g. a code of 404 becomes "404".
        this.code = String.valueOf(normalError.getErrorCode());
        this.message = normalError.getErrorMessage();
    }

    public ErrorModel(int errorCode, String message) {
        this.code = String.valueOf(errorCode);
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
