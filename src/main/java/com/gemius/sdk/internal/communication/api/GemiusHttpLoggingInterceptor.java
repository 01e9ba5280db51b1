/*
 * Passes every request to a wrapped HttpLoggingInterceptor after setting its level from
 * Config.isLoggingEnabled() for that request.
 */
package com.gemius.sdk.internal.communication.api;

import com.gemius.sdk.Config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Interceptor that wraps {@link HttpLoggingInterceptor}
 */
public class GemiusHttpLoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor delegate;

    public GemiusHttpLoggingInterceptor(HttpLoggingInterceptor delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The flag is read on every request, so turning SDK logging on or off affects the next
        // request without rebuilding the client; BODY logs headers and bodies.
        if (Config.isLoggingEnabled()) {
            delegate.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            delegate.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return delegate.intercept(chain);
    }
}
