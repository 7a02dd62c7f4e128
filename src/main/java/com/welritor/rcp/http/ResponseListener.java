package com.welritor.rcp.http;

/**
 * Hears a request's result on the main thread. An error comes to {@link #onError(RequestError)}; unless that is
 * overridden it is passed on as a {@link ResponseError}, and from there as an {@link HttpError}, so a listener
 * overrides the one form it wants.
 */
public abstract class ResponseListener<T> {

    public abstract void onSuccess(T response);

    public void onError(RequestError error) {
        onError(new ResponseError(error.getErrorMessage()));
    }

    public void onError(ResponseError error) {
        onError(new HttpError(error.getErrorMessage()));
    }

    public void onError(HttpError error) {
    }
}
