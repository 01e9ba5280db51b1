/*
 * Sends a TC string to the decode endpoint through the injected GemiusApi and reports the decoded
 * TcfPurposes to a ResultListener. The Retrofit call is enqueued asynchronously. A 2xx body goes
 * through DecodeTcStringResponseParser, while a parse throwable, a non-2xx status or a transport
 * failure goes to onError, so each completed call ends in exactly one listener call.
 */
package com.gemius.sdk.internal.communication.api;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.usertracking.tcf.TcfPurposes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GemiusApiClient {

    public interface ResultListener<T> {
        void onSuccess(T result);

        void onError(Throwable error);
    }

    private static final String TAG = "GemiusApiClient";

    private final GemiusApi gemiusApi;

    public GemiusApiClient(GemiusApi gemiusApi) {
        this.gemiusApi = gemiusApi;
    }

    /**
     * The returned call is already enqueued, so the caller may cancel it but must not enqueue or
     * execute it again.
     */
    public Call<String> decodeTcString(String tcString, ResultListener<TcfPurposes> resultListener) {
        Call<String> call = gemiusApi.decodeTcString(tcString, 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    TcfPurposes purposes;
                    try {
                        purposes = new DecodeTcStringResponseParser().parseResponse(response.body());
                    } catch (Throwable error) {
                        SDKLog.e(TAG, "Failed to parse decoded TC String response body", error);
                        resultListener.onError(error);
                        return;
                    }
                    resultListener.onSuccess(purposes);
                } else {
                    resultListener.onError(new RuntimeException("HTTP error, code: " + response.code() + " message: "
                            + response.message()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                resultListener.onError(throwable);
            }
        });
        return call;
    }
}
