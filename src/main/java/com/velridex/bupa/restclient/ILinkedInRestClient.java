/*
 * Retrofit interface fetching the signed-in LinkedIn member's ID, names, picture URL and profile
 * link, authenticated by an OAuth 2 access token query parameter.
 */
package com.velridex.bupa.restclient;

import com.velridex.bupa.core.LinkedInResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface ILinkedInRestClient {

    @GET("/people/~:(id,first-name,last-name,picture-url,site-standard-profile-request)")
    Observable<LinkedInResponse> getProfile(
            @Query(encodeValue = true, value = "oauth2_access_token") String oauth2_access_token);

}
