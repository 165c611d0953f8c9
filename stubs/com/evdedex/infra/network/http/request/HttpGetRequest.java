// Stand-in for the chat SDK's HTTP GET request (com.evdedex.infra.network.http.request.HttpGetRequest).
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.ICallback;

public class HttpGetRequest {

    private final String mUrl;
    private int mTimeoutMillis = 30000;
    private ICallback<String, Exception> mCallback;

    public HttpGetRequest(String url) {
        mUrl = url;
    }

    public void setTimeout(int timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }

    public void setCallback(ICallback<String, Exception> callback) {
        mCallback = callback;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getTimeout() {
        return mTimeoutMillis;
    }

    public ICallback<String, Exception> getCallback() {
        return mCallback;
    }
}
