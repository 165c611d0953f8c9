/*
 * Builds and runs synchronous OkHttp requests against the API base URL from RestUtils, returning
 * either the response body text or the status code. Each public call joins the base URL, a path
 * and an escaped query string. Every method that sends a request passes its URL through
 * appendAPIRequestSourceTracingParameters, so the shared TRACING_PARAMETERS string ends the query.
 * doCall, doPost and doPostStringResponse add a user-agent header plus optional extra headers, and
 * makeRequest turns any unsuccessful status into an IOException. execute blocks the calling
 * thread, so these calls must not run on the Android main thread.
 */
package com.velridex.bupa.utility;

import android.content.Context;
import android.net.Uri;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.net.UrlEscapers;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.restclient.RestUtils;
import com.velridex.com.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public final class HTTPHelper {

    /**
     * Auditing: after every API call to servers (mainly t5) we need to append some parameters to trace
     * the how the calls placed and what company, thus we append the company key, platform and app version
     */
    private static String TRACING_PARAMETERS;
    static {setTracingParams();}

    /**
     * Rebuilds the tracing string from the current company key and version name, escaping each
     * value for form encoding, e.g. companyKey=ab%26c&platform=android&appVersion=2.1.
     * ImmutableMap.of rejects null values, so both getters must return non-null or this throws,
     * including during class initialisation.
     */
    public static void setTracingParams() {
        TRACING_PARAMETERS = Joiner.on('&').withKeyValueSeparator("=").join(Maps.transformValues(ImmutableMap.of(
                "companyKey", RestUtils.getCompanyKey(),
                "platform", "android",
                "appVersion", AppSingleton.getInstance().getVersionName()),
                new Function<String, String>() {
                    @Override
                    public String apply(String input) {
                        return UrlEscapers.urlFormParameterEscaper().escape(input);
                    }
                }));
    }

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    private static final MediaType BINARY_OCTET_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Auditing: every API call to t5 must append the tracing params at the end along with other query string parameters.
     * And here we are finally appending the tracing parameters.
     */
    private static String appendAPIRequestSourceTracingParameters(String urlString) throws UnsupportedEncodingException {
        String urlToReturn;

        // A "?" anywhere in the URL is taken to mean a query has already started. So "/users?id=7"
        // becomes "/users?id=7&" plus the tracing string, while "/users" becomes "/users?" plus
        // it.
        if (urlString.contains("?")) {
            // query parameters may exist
            urlToReturn = urlString + "&";
        } else {
            // query parameters may not exist yet, add one.
            urlToReturn = urlString + "?";
        }
        Timber.i("HTTPHelper.appendAPIRequestSourceTracingParameters urlToReturn: " + (urlToReturn + TRACING_PARAMETERS));
        urlToReturn +=  TRACING_PARAMETERS;


        return urlToReturn;
    }

    private static String getParamsStringEncoded(HashMap<String, String> parameters) {

        // A null map gives an empty string; otherwise the result starts with "?", so an empty map
        // gives just "?" and the tracing step then yields "?&companyKey=...". Values are
        // form-escaped with null treated as empty, so {q: "a b"} becomes "?q=a+b", while keys are
        // joined unescaped.
        return Optional.fromNullable(parameters).transform(
                new Function<HashMap<String, String>, String>() {
                    @Override
                    public String apply(HashMap<String, String> nonNullParameters) {

                        Map encodedParameters = Maps.transformValues(nonNullParameters,
                                new Function<String, String>() {
                                    @Override
                                    public String apply(String input) {
                                        return UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(input));
                                    }
                                });
                        String result = "";
                        // Always start with a ? to separate from the urlString and pass through the UrlEscapers.urlFormParameterEscaper because this String will be appended to create a URL.
                        result = "?" + Joiner.on('&').withKeyValueSeparator("=").join(encodedParameters);
                        return result;
                    }
                }).or("");
    }

    /**
     * reading a query parameter value from the url
     */
    public static String readQueryParameterValue(String url, String key) {
        // Uri.getQueryParameter decodes the value and returns null when the key is absent.
        return Uri.parse(url).getQueryParameter(key);
    }

    private static Response makeRequest(Request request) throws IOException {
        Response response = AppSingleton.getInstance().okHttpClient.newCall(request).execute();
        // A failed response has its body closed before the throw so the connection is released. A
        // successful response is returned open, and the caller must close its body.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        return  response;
    }

    private static Request.Builder addHeaders(Request.Builder builder, HashMap<String, String> headers) {

        // A null header map is replaced by an empty set, so the loop below adds nothing.
        Set<Map.Entry<String, String>> entrySet = Optional.fromNullable(headers).transform(new Function<HashMap<String, String>, Set<Map.Entry<String, String>>>() {
            @Override
            public Set<Map.Entry<String, String>> apply(HashMap<String, String> input) {
                return input.entrySet();
            }
        }).or(new HashSet<Map.Entry<String, String>>());

        for (Map.Entry<String, String> headerEntry : Lists.newArrayList(entrySet)) {
            // addHeader appends rather than replaces, so a name already set on the builder would
            // be sent twice.
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        return builder;
    }

    private static String makeRequestString(Request request ) throws IOException {
        Response response = makeRequest(request);
        // The body can be read only once, so it is consumed into a string here before being
        // closed.
        String result = response.body().string();
        response.body().close();
        return result;
    }

    private static int makeRequestInt(Request request) throws IOException {
        Response response = makeRequest(request);
        response.body().close();
        // Only the status code is kept; makeRequest has already rejected failures, so the value is
        // a success code in the 200 to 299 range.
        return response.code();
    }

    private static String doCall(String urlString, HashMap<String, String> headers) throws IOException {

        String urlProcessed = appendAPIRequestSourceTracingParameters(urlString);

        // The user-agent value from DeviceHelper goes under the header name http.useragent, and
        // header replaces any earlier value of that name.
        Request.Builder builder = new Request.Builder().url(urlProcessed)
                .header( "http.useragent", DeviceHelper.getUserAgent()).get();

        Request request = addHeaders(builder, headers).build();

        return makeRequestString(request);
    }

    private static String doPostStringResponse(String urlString, String requestBodyString, HashMap<String, String> headers) throws IOException{

        String urlProcessed = appendAPIRequestSourceTracingParameters(urlString);

        // The body string is sent as application/json. doPost below builds the same request and
        // differs only in returning the status code instead of the body.
        Request.Builder builder = new Request.Builder().url(urlProcessed)
                .header( "http.useragent", DeviceHelper.getUserAgent()).post(RequestBody.create(JSON_MEDIA_TYPE, requestBodyString));

        Request request = addHeaders(builder, headers).build();

        return makeRequestString(request);
    }

    private static int doPost(String urlString, String requestBodyString, HashMap<String, String> headers) throws IOException{

        String urlProcessed = appendAPIRequestSourceTracingParameters(urlString);

        Request.Builder builder = new Request.Builder().url(urlProcessed)
                .header( "http.useragent", DeviceHelper.getUserAgent()).post(RequestBody.create(JSON_MEDIA_TYPE, requestBodyString));

        Request request = addHeaders(builder, headers).build();

        return makeRequestInt(request);
    }

    /**
     * HTTP Call to T5
     */
    public static String makeAPICallToT5WithImage(Context context, String apiPath, HashMap<String, String> parameters, String fileName) throws IOException{

        // Unlike the other calls, the query string here is built inline before tracing, and the
        // Accept header is set directly rather than through addHeaders.
        String urlProcessed = appendAPIRequestSourceTracingParameters(RestUtils.getApiUrl() + apiPath + getParamsStringEncoded(parameters));

        // The upload is the file FileHelper stored under this name in the private image directory,
        // sent as a multipart form part named file with octet-stream type.
        File file = FileHelper.getUsrImgPathFile(context, fileName);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(BINARY_OCTET_MEDIA_TYPE, file))
                .build();

        Request request = new Request.Builder()
                .url(urlProcessed)
                .addHeader("Accept", "application/json")
                .header( "http.useragent", DeviceHelper.getUserAgent())
                .post(requestBody)
                .build();

        return makeRequestString(request);
    }

    public static String makeAGetAPICallToT5(
            String apiPath,
            HashMap<String, String> parameters) throws IOException {

        // Passing null headers means only the user-agent header is set.
        return doCall(
                RestUtils.getApiUrl() + apiPath + getParamsStringEncoded(parameters), null);
    }

    public static String makeAGetAPICallToT5WithAcceptJSON(
            String apiPath,
            HashMap<String, String> parameters) throws IOException {

        return doCall(
                RestUtils.getApiUrl() + apiPath + getParamsStringEncoded(parameters),
                Constants.ACCEPT_JSON_HEADER);
    }

    public static int makeAPostAPICallWithJsonAsPostBody(String t5servicePath, String jsonBody)
            throws IOException {

        // Only the status code comes back; any response body is discarded.
        return doPost(RestUtils.getApiUrl() + t5servicePath, jsonBody, Constants.ACCEPT_JSON_HEADER);
    }

    public static String makeAPostAPICallWithJsonAsPostBodyStringResponse(String t5servicePath, String jsonBody)
            throws IOException {

        return doPostStringResponse(RestUtils.getApiUrl() + t5servicePath, jsonBody, Constants.ACCEPT_JSON_HEADER);
    }

    /**
     *
     * @param relativePathUrl : relative path of the endpoint without the query parameters
     * @param parameters : query parameters
     * @return : relativePathUrl w/th query paramters
     */
    public static String createURLString(String relativePathUrl, HashMap<String, String> parameters) {
        // Returns the relative path with the escaped query only, adding no base URL and no tracing
        // parameters; ("/goals", {id: "3"}) gives "/goals?id=3".
        return relativePathUrl + getParamsStringEncoded(parameters);
    }

}
