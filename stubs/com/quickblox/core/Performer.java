package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/** A request to the server: perform() answers at once, performAsync() on the main looper. */
public class Performer<T> {

    public interface Request<T> {
        T call() throws QBResponseException;
    }

    private final Request<T> request;

    public Performer(Request<T> request) {
        this.request = request;
    }

    /**
     * Never fails for testNetworkFailures; only performAsync() uses them up, unlike a real request
     * without a network.
     */
    public T perform() throws QBResponseException {
        return request.call();
    }

    public void performAsync(QBEntityCallback<T> callback) {
        InMemoryServer.post(() -> {
            T result;
            try {
                InMemoryServer.reach();
                result = request.call();
            } catch (QBResponseException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result, new Bundle());
        });
    }
}
