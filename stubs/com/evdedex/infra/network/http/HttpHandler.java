// Stand-in for the chat SDK's HTTP runner (com.evdedex.infra.network.http.HttpHandler): runs a GET
// on a background thread and gives the body, or the failure, to the request's callback there.
package com.evdedex.infra.network.http;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.http.request.HttpGetRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpHandler {

    private static final ExecutorService HTTP_THREADS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "evdedex-http");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(final HttpGetRequest request) {
        HTTP_THREADS.execute(() -> {
            ICallback<String, Exception> callback = request.getCallback();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeout());
                connection.setReadTimeout(request.getTimeout());
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new Exception("HTTP " + code + " from " + request.getUrl());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(body.toString("UTF-8"));
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
