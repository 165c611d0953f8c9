/*
 * Fetches a brand's service base URIs over HTTP and reports them through an IMonitoringCallback.
 * execute builds the request URL from the domain and brand id and registers a response callback.
 * It then hands the GET to HttpHandler. On success the baseURIs array is turned into a map from
 * service name to URI; an empty body, a missing or empty array, unparseable JSON or a transport
 * failure each end in onError with CSDS_ERROR.
 */
package com.evdedex.monitoring.requests;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.monitoring.Command;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSDSRequest implements Command {

    private static final String TAG = CSDSRequest.class.getSimpleName();

    private String mBrandId;
    private String mDomain;
    private IMonitoringCallback mCallback;


    public CSDSRequest(String domain, String brandId, IMonitoringCallback callback) {
        mCallback = callback;
        mBrandId = brandId;
        mDomain = domain;
    }

    @Override
    public void execute() {
        // The positional specifiers put the domain in the host part and the brand id in the
        // account path segment, and the version query stays fixed.
        final String cSDSRequestUrl = String.format("https://%1$s/csdr/account/%2$s"
                        + "/service/baseURI.json?version=1.0",
                mDomain, mBrandId);

        //create http GET request
        HttpGetRequest httpRequest = new HttpGetRequest(cSDSRequestUrl);
        httpRequest.setTimeout(30000);

        //set call back
        httpRequest.setCallback(new ICallback<String, Exception>() {

            @Override
            public void onSuccess(String csdsString) {
                // A null or empty body never reaches JSON parsing and is reported by the else
                // branch below.
                if (!TextUtils.isEmpty(csdsString)) {
                    try {
                        JSONObject msg = new JSONObject(csdsString);
                        JSONArray cSDSServices = msg.optJSONArray("baseURIs");
                        // optJSONArray yields null when baseURIs is absent or not an array, so
                        // both of those cases and an empty array are reported as brand not found.
                        if (cSDSServices == null || cSDSServices.length()== 0) {//there is no configuration at all
                            mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: Brand not found. url = " + cSDSRequestUrl));
                        } else { //found csdsString configuration
                            // parseCSDSResponse is declared to throw JSONException, which the
                            // catch below reports as a parse failure that includes the URL.
                            HashMap<String, String> parsedCSFS = parseCSDSResponse(cSDSServices);
                            mCallback.onSuccess(parsedCSFS);
                        }
                    } catch (JSONException e) {
                        mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: failed to parse. url = " + cSDSRequestUrl + ". error: " + e.getMessage()));
                    }
                } else {//and error configuration result has no response
                    mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: csdsString is empty"));
                }
            }

            @Override
            public void onError(Exception error) {
                // The wrapped exception keeps both the request URL and the original error message.
                mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS failed! url = " + cSDSRequestUrl +". error: "+ error.getMessage()));
            }

        });

        //execute http request
        HttpHandler.execute(httpRequest);


    }

    /**
     * Maps each entry's service to its baseURI with optString, so a missing field does not throw.
     * When a service name repeats, the later entry wins: entries (a, x) then (a, y) yield {a=y}.
     */
    private HashMap<String,String> parseCSDSResponse(JSONArray cSDSServices) throws JSONException {
        HashMap<String,String> parsedCSDS = new HashMap<>(cSDSServices.length());
        for (int i = 0; i < cSDSServices.length(); i++) {
            JSONObject cSDSService = cSDSServices.optJSONObject(i);
            String serviceName = cSDSService.optString("service");
            String baseURI = cSDSService.optString("baseURI");
            LPMobileLog.d(TAG,"serviceName: "+ serviceName+ " : "+baseURI);
            parsedCSDS.put(serviceName, baseURI);
        }
        return parsedCSDS;
    }

}
