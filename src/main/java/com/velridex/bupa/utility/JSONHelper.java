/*
 * Wraps Gson to convert between JSON text and objects, with a new Gson instance created for each
 * call.
 */
package com.velridex.bupa.utility;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.Gson;

import timber.log.Timber;

public final class JSONHelper {

    public static <T> T fromJson(String json, Class<T> classOfT) {

        // Rejects a null or empty string and a null class up front, logs the whole JSON at debug
        // level, and throws if Gson yields null, as it does for the literal null.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(json), "json string cannot be null of empty");
        Preconditions.checkNotNull(classOfT, "classOfT cannot be null of empty");

        Gson gson = new Gson();

        Timber.d(json);
        return Preconditions.checkNotNull(gson.fromJson(json, classOfT), "GSON should not return null : wrong json" + json);
    }

    public static <T> T[] fromJsonList(String json, Class<T[]> classOfT) {

        Gson gson = new Gson();

        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object jsonRequestPayload) {

        try {
            Gson gson = new Gson();
            return gson.toJson(jsonRequestPayload);
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }

        // Serialisation failures are logged and returned as null rather than thrown.
        return null;
    }
}
