/*
 * Receives either the response text or an error message from a request.
 */
package com.nortatra.business.net.request;

public interface ResponseCallback {

    public void onSuccess(String result);

    public void onError(String error);
}
