/*
 * Extracts a structured server error from a Retrofit failure. It returns the error only when the
 * response body parses and carries a non-empty message. Any other throwable, a missing response or
 * a parse exception gives Optional.absent().
 */
package com.velridex.bupa.models;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.core.IdentityServerError;

import retrofit.RetrofitError;

import timber.log.Timber;

public class IdentityErrorHelper {
    /**
     * utility function to attempt to get an Error from this throwable.
     * @param throwable
     */
    public static Optional<IdentityServerError> getErrorFromThrowable(Throwable throwable){
        Optional<IdentityServerError> result = Optional.absent();
        try {
            if (throwable instanceof RetrofitError) {
                final RetrofitError retrofitError = (RetrofitError) throwable;
                if (retrofitError.getResponse() != null){
                    // getBodyAs converts the HTTP body with Retrofit's converter. A body that does
                    // not fit this type can throw; the catch below logs that instead of letting it
                    // propagate.
                    IdentityServerError error = (IdentityServerError) retrofitError.getBodyAs(IdentityServerError.class);
                    if (error != null && !Strings.isNullOrEmpty(error.getErrorMessage())){
                        result = Optional.of(error);
                    }
                }
            }
        } catch (final Exception e){
            Timber.e(e, "Can't parse Identity Server Error!");
        }
        return result;
    }
}
