/*
 * Replaces the base manager's response handler with LazyJSONHttpResponseHandler for every request.
 * getInstance keeps one manager, built on the application context when there is one, and rebuilds
 * it when that context differs from the stored one.
 */
package com.dalrora.library.net.http;

import android.content.Context;

import com.dalvenor.lazy.net.http.HttpRequestManager;
import com.dalvenor.lazy.net.http.core.JSONHttpResponseHandler;
import com.dalvenor.lazy.net.http.core.callback.JSONResponseCallback;

import java.io.Serializable;

/**
 * The app's HttpRequestManager: every request is handled by {@link LazyJSONHttpResponseHandler}.
 * One instance per application.
 */
public class LazyHttpRequestManager extends HttpRequestManager {
    private static LazyHttpRequestManager instance;

    private final Context context;

    private LazyHttpRequestManager(Context context) {
        super(context);
        this.context = context;
    }

    public static synchronized LazyHttpRequestManager getInstance(Context context) {
        // The application context is preferred so the long-lived instance does not hold an
        // activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application (e.g. a restarted process) gets its own manager
        if (instance == null || instance.context != appContext) {
            instance = new LazyHttpRequestManager(appContext);
        }
        return instance;
    }

    @Override
    protected <T extends Serializable, E extends Serializable> JSONHttpResponseHandler<T, E> createResponseHandler(
            JSONResponseCallback<T, E> responseCallback) {
        // Each request gets its own handler wrapping its callback.
        return new LazyJSONHttpResponseHandler<>(responseCallback);
    }
}
