/*
 * Builds the Retrofit clients and the urls the app calls. createRestClient picks an OkHttp client
 * by Android version, using provideX509TrustManager on older devices. It installs an interceptor
 * that, on each request, adds the form-escaped tracing parameters from getTracingParams, a
 * user-agent header and the {companyKey} path value, all read from the singleton's secure
 * preferences at that moment. getApiUrl and getCompanyKey expose the same stored key to callers
 * that build urls themselves. createLinkedInRestClient builds a separate, simpler client.
 */
package com.velridex.bupa.restclient;

import android.os.Build;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.net.UrlEscapers;
import com.jakewharton.retrofit.Ok3Client;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.utility.DeviceHelper;

import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit.RestAdapter;

import timber.log.Timber;

public final class RestUtils {

    /**
     * @return The API's base url: the system property "boost.api.url" where it is set (the start
     * command and the tests point it at the backend stand-in), else the production url.
     */
    public static String getApiBaseUrl()
    {
        return System.getProperty("boost.api.url", "https://api.wellness-platform.example/");
    }

    /**
     * @return Endpoint url for everything including company key.
     */
    public static String getApiUrl()
    {
        // With a stored company key "k1" the result is the base url followed by "k1/"; with no
        // stored identifier it is the bare base url.
        return getApiBaseUrl() + AppSingleton.getInstance().securePreferences.getCorporateIdentifier().transform(s -> s.getCompanyKey() + "/").or("");
    }

    public static String getCompanyKey() {
        return AppSingleton.getInstance().securePreferences.getCorporateIdentifier().transform(CorporateIdentifier::getCompanyKey).or("");
    }

    public static IRestClient createRestClient()
    {
        OkHttpClient okHttpClient = null;

        try {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;

            // LOLLIPOP is API level 21; only devices below it take the branch with the custom TLS
            // socket factory. Every branch uses 60 s read and write timeouts and a 30 s connect
            // timeout.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(60000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000, TimeUnit.MILLISECONDS)
                        .connectTimeout(30000, TimeUnit.MILLISECONDS)
                        .build();

            } else {

                // Older devices need a socket factory that enables newer TLS versions
                okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(60000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000, TimeUnit.MILLISECONDS)
                        .sslSocketFactory(new TLSSocketFactory(), provideX509TrustManager())
                        .connectTimeout(30000, TimeUnit.MILLISECONDS)
                        .build();
            }
        } catch (Exception e) {
            // Any exception while building the client, such as from the TLS socket factory, is
            // logged, and a plain client with the same timeouts is built instead.
            Timber.e(e.getMessage());

            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();
        }

        return new RestAdapter.Builder()
                .setClient(new Ok3Client(okHttpClient))
                .setEndpoint(getApiBaseUrl())
                .setRequestInterceptor(request -> {
                    for (Map.Entry<String, String> entry : getTracingParams().entrySet())
                    {
                        // The values are added as already encoded because getTracingParams escapes
                        // them; encoding them again would turn a "+" into "%2B".
                        request.addEncodedQueryParam(entry.getKey(), entry.getValue());
                    }

                    request.addHeader("http.useragent", DeviceHelper.getUserAgent());

                    String companyKey = AppSingleton.getInstance().securePreferences.getCorporateIdentifier().transform(CorporateIdentifier::getCompanyKey).or("");

                    request.addPathParam("companyKey", companyKey);
                    Timber.d(companyKey);
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build()
                .create(IRestClient.class);
    }

    public static ILinkedInRestClient createLinkedInRestClient() {
        return new RestAdapter.Builder()
                .setEndpoint("https://api.linkedin.com/v1")
                .setRequestInterceptor(request -> {
                    // Every request to the LinkedIn API gets the query parameter format=json.
                    request.addQueryParam("format", "json");
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build()
                .create(ILinkedInRestClient.class);
    }

    private static ImmutableMap<String, String> getTracingParams()
    {
        // The form escaper turns, for example, "1.0 beta" into "1.0+beta"; copyOf materializes the
        // lazy transformValues view once.
        return ImmutableMap.copyOf(Maps.transformValues(
                ImmutableMap.of(
                        "companyKey", getCompanyKey(),
                        "platform", "android",
                        "appVersion", AppSingleton.getInstance().getVersionName()),
                value -> UrlEscapers.urlFormParameterEscaper().escape(value)));
    }

    public static X509TrustManager provideX509TrustManager() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

        // Reached only when the lookup throws, so callers get null in that case.
        return null;
    }
}
