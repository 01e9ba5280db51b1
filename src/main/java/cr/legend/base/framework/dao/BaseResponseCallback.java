package cr.legend.base.framework.dao;

import android.util.Log;

import androidx.annotation.NonNull;

import cr.legend.base.framework.dao.creator.RetrofitHolder;
import cr.legend.base.framework.error.ErrorType;
import cr.legend.base.framework.error.ResponseError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * An abstract implementation of {@link Callback<T>} interface.
 *
 * The callback implements basic error handling and provide the following callback functions:
 *
 * {@link #onSuccess(T data)}
 * {@link #onSuccess(T data, Headers headers)}
 * {@link #onFailure(ResponseError errBody)}
 *
 * It can be used by any responseBody that will be provided from retrofit requests and responses.
 *
 * In case of basic errors e.g. Network failure, error handling is done within the callback
 * implementation. In all other cases it provides a callback passing the responseBody's error body
 * as a serialized {@link ResponseError} object;
 *
 * @see ResponseError
 */

public abstract class BaseResponseCallback<T> implements Callback<T> {

    private static final String TAG = "BaseResponseCallback";

    /**
     * Check whether a request response was a success.
     *
     * @param response The responseBody that was returned by the request execution method
     */
    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {

        // networkResponse() is null when the response did not come over the network, for example
        // from cache. Only network status codes are logged.
        okhttp3.Response rawResponse = response.raw().networkResponse();
        if (rawResponse != null) {
            Log.v(TAG, "<-- " + rawResponse.code());
        }

        // isSuccessful covers codes 200-299. Both onSuccess overloads always run, the body-only
        // one first, so a subclass should act in just one of them.
        if (response.isSuccessful()) {
            this.onSuccess(response.body());
            this.onSuccess(response.body(), response.headers());
        } else {
            handleErrorResponse(response);
        }
    }

    /**
     * Maps a failed request call to a {@link ResponseError} of the matching error type and calls
     * the {@link #onFailure(ResponseError)} method with the result.
     *
     * @param error The cause of the request call failure
     */
    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable error) {

        // Cancellation is checked before the throwable's type, so a cancelled call reports
        // CANCELED whatever the error was.
        Log.w(TAG, "Request call failed ", error);

        // Check if Request call was canceled
        if (call.isCanceled()) {
            Log.w(TAG, "Request call was canceled");
            this.onFailure(new ResponseError(ErrorType.CANCELED));
        }
        // Check network failure
        else if (error instanceof UnknownHostException) {
            // Only UnknownHostException counts as a network failure; timeouts and other IO errors
            // fall through to GENERIC.
            Log.w(TAG, "Request call failed due to network issue");
            this.onFailure(new ResponseError(ErrorType.NETWORK));
        }
        // Fallback to a Generic error
        else {
            Log.w(TAG, "Request call failed due to non-network issue");
            this.onFailure(new ResponseError(ErrorType.GENERIC));
        }
    }

    /**
     * Converts error body {@link okhttp3.ResponseBody} to the {@link ResponseError} object,
     * applies a corresponding ERROR TYPE and passes it to the {@link #onFailure(ResponseError)}
     * unless a client or server side handler reports it as handled.
     *
     * @param response retrofit response object
     * @see {@link ErrorType}
     */
    private void handleErrorResponse(@NonNull Response<T> response) {

        // The default parser returns an empty ResponseError rather than null when conversion
        // fails. Null here comes only from an override or from the converter itself.
        ResponseError error = this.getErrorBody(response);
        int statusCode = response.code();

        // Definitely a general error
        if (error == null) {
            error = new ResponseError();
            error.setErrorType(ErrorType.GENERIC);
            this.onFailure(error);
            return;
        }

        boolean handled;

        //Depending on the status codes handle the error that should be more specific.
        if (this.isClientSideError(statusCode)) {

            // The type is set before the handler runs so the handler can read it.
            error.setErrorType(ErrorType.CLIENT_SIDE);
            handled = this.handleClientSideError(error, statusCode);

        } else if (this.isServerSideError(statusCode)) {

            error.setErrorType(ErrorType.SERVER_SIDE);
            handled = this.handleServerSideError(error, statusCode);

        } else {

            // Unsuccessful codes outside 400-599, such as 3xx, skip both handlers and go straight
            // to onFailure.
            error.setErrorType(ErrorType.GENERIC);
            this.onFailure(error);
            return;
        }

        // A handler that returns true suppresses onFailure, so the caller gets no failure callback
        // from here.
        if (!handled) {
            this.onFailure(error);
        }
    }

    protected ResponseError getErrorBody(@NonNull Response<T> response) {
        return this.parseResponseErrorObject(response, ResponseError.class);
    }

    /**
     * Given retrofit responseBody's error body parse it into a specified  object class;
     * Implement this method instead of overriding getErrorBody from Client related errors;
     * Use this method if the backend implementation error object is similar in all error cases.
     *
     * @param response retrofit responseBody object
     * @param clazz    specified class that the error object gets parsed into
     * @return correctly parsed error object
     */
    protected ResponseError parseResponseErrorObject(@NonNull Response<T> response,
                                                     @NonNull Class<? extends ResponseError> clazz) {

        // Without a Retrofit instance from the holder (not initialized yet, or invalidated) the
        // body cannot be converted. An empty ResponseError is returned so the caller still gets a
        // non-null error.
        Retrofit retrofit = RetrofitHolder.isInitialized() ? RetrofitHolder.getRetrofit() : null;
        if (retrofit != null) {

            Converter<ResponseBody, ?> errorConverter =
                    retrofit.responseBodyConverter(clazz, new Annotation[0]);

            try {

                return (ResponseError) errorConverter.convert(response.errorBody());

            } catch (IOException | RuntimeException e) {

                Log.e(TAG, "Error converting error body to the specified type: " + e.getMessage());
                // A parse failure gives an empty error instead of throwing out of the callback.
                return new ResponseError();
            }

        } else {

            Log.e(TAG, "Error converting error body to the specified type");
            return new ResponseError();
        }
    }

    /**
     * Override this method to handle client related API errors.
     *
     * @return whether the error was handled; if not, it is passed to {@link #onFailure(ResponseError)}
     */
    protected boolean handleClientSideError(@NonNull ResponseError error, int statusCode) {
        return false;
    }

    /**
     * Override this method to handle server related API errors.
     *
     * @param error      the parsed error body
     * @param statusCode response status code
     * @return whether the error was handled; if not, it is passed to {@link #onFailure(ResponseError)}
     * @see {@link ErrorType}
     */
    protected boolean handleServerSideError(@NonNull ResponseError error, int statusCode) {
        return false;
    }

    /**
     * Checks whether the response status is a client request related status error:
     * - a response status code between 400-499
     *
     * @param statusCode response status code
     * @return whether it's a client side related error
     */
    protected boolean isClientSideError(int statusCode) {
        // The range is half-open: 400 is client side and 500 is not.
        return statusCode >= 400 && statusCode < 500;
    }

    /**
     * Checks whether response status is a server related error:
     * - response status code between 500-599
     *
     * @param statusCode response status code
     * @return whether it's a server side related error
     */
    protected boolean isServerSideError(int statusCode) {
        return statusCode >= 500 && statusCode < 600;
    }

    /**
     * A callback dedicated to all positive api responses (Status codes from 200 to 299).
     *
     * @param body A response body which could be passed as casted T object
     */
    public abstract void onSuccess(@NonNull T body);

    /**
     * A callback dedicated to all positive API responses (Status codes from 200 to 299).
     *
     * @param body    A response body which could be passed as casted T object
     * @param headers Headers obtained from a okhttp3 response
     */
    public abstract void onSuccess(@NonNull T body, @NonNull Headers headers);

    /**
     * A callback dedicated to all unsuccessful API responses and failed request calls.
     *
     * @param errorBody An error body which could be passed as casted object that extended ResponseError
     */
    public abstract void onFailure(@NonNull ResponseError errorBody);
}
