/*
 * Wraps one private SharedPreferences file shared by every caller, offering typed save, read,
 * remove and existence checks keyed by non-empty strings. Every public method reaches the file
 * through getAppPrefs, and writers go through getEditor and end with apply, so each change is one
 * editor batch. Int arrays are spread over a size entry plus one entry per index, and the array
 * reader rebuilds them through getIntValueOfKey. The checked methods use Guava preconditions, so a
 * null context throws NullPointerException and a null or empty key throws
 * IllegalArgumentException.
 */
package com.velridex.bupa.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.isNullOrEmpty;

public final class SharedPrefsManager {
    /**
     * Derived from the package object's string form, so the file name follows the package this
     * class lives in and is the same on every call.
     */
    private final static String SHARED_PREF_FILE_NAME = SharedPrefsManager.class.getPackage().toString();

    /**
     * Opens the file in MODE_PRIVATE under the one shared name; every other method gets its
     * storage from here.
     */
    public static SharedPreferences getAppPrefs(Context appContext) {
        SharedPreferences sharedPref = appContext.getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPref;
    }

    private static SharedPreferences.Editor getEditor(SharedPreferences appPrefs) {
        return appPrefs.edit();
    }

    /**
     * Removes every key in the file, including array size and index entries, in one applied batch.
     */
    public static void clearPrefs(Context appContext) {
        SharedPrefsManager.getEditor(SharedPrefsManager.getAppPrefs(appContext)).clear().apply();
    }


    /**
     * Returns each stored key whose text contains the given substring, matched case-sensitively;
     * an empty substring matches every key, and an empty file yields an empty list.
     */
    public static ArrayList<String> getPrefKeysContainingString(Context appContext, String keyContainingString) {
        ArrayList<String> listedKeys = new ArrayList<>();
        Map<String, ?> mapOfPrefs = getAppPrefs(appContext).getAll();
        Iterator iterator = mapOfPrefs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> isolatedMapData = (Map.Entry) iterator.next();
            if (isolatedMapData.getKey().toString().contains(keyContainingString)) {
                listedKeys.add(isolatedMapData.getKey().toString());
            }
            iterator.remove();
        }
        return listedKeys;
    }

    // The array is stored as "<key>_size" plus one entry per index under "<key><index>".
    public static void saveKeyValuePairIntArray(Context appContext, String key, int[] value) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        final SharedPreferences.Editor prefEdit = getEditor(getAppPrefs(appContext));
        // Read before any edits, because the editor's pending puts are not visible to reads until
        // apply; this old count decides which stale index entries to delete.
        int previousListSize = getAppPrefs(appContext).getInt(key + "_size", 0);
        // A null array is saved as size 0. Example: saving [7, 9] under "scores" over an earlier
        // 3-element array writes scores_size=2, scores0=7 and scores1=9, then the loop below
        // removes scores2.
        int listSize = value != null ? value.length : 0;
        prefEdit.putInt(key + "_size", listSize);
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                prefEdit.putInt(key + i, value[i]);
            }
        }
        if (previousListSize > listSize) {
            for (int i = listSize; i < previousListSize; i++) {
                prefEdit.remove(key + i);
            }
        }
        // All puts and removes take effect together here; apply updates memory at once and writes
        // to disk in the background.
        prefEdit.apply();
    }

    public static int[] getIntArrayValuesOfKey(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        final SharedPreferences sharedPreferences = getAppPrefs(appContext);
        // A missing size entry gives 0 and an empty array; any absent index entry reads back as 0
        // through getIntValueOfKey.
        int itemCount = sharedPreferences.getInt(key + "_size", 0);
        int[] intArray = new int[itemCount];
        if (intArray.length > 0) {
            for (int i = 0; i < intArray.length; i++) {
                intArray[i] = getIntValueOfKey(appContext, key + i);
            }
        }
        return intArray;
    }

    public static void saveKeyValuePairLong(Context appContext, String key, long value) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        getEditor(getAppPrefs(appContext)).putLong(key, value).apply();
    }

    public static void saveKeyValuePairInt(Context appContext, String key, int value) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        getEditor(getAppPrefs(appContext)).putInt(key, value).apply();
    }

    public static void saveKeyValuePairBoolean(Context appContext, String key, boolean value) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        getEditor(getAppPrefs(appContext)).putBoolean(key, value).apply();
    }

    public static void saveKeyValuePairString(Context appContext, String key, String value) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        // Null or empty strings are rejected with IllegalArgumentException, so clearing a string
        // value has to go through removeKeyValuePair.
        checkArgument(!isNullOrEmpty(value), "value cant be null");
        getEditor(getAppPrefs(appContext)).putString(key, value).apply();
    }


    public static String getStringValueOfKey(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        SharedPreferences sharedPref = getAppPrefs(appContext);
        // Returns null when the key is absent.
        String returnValue = sharedPref.getString(key, null);
        return returnValue;
    }

    public static long getLongValueOfKey(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        SharedPreferences sharedPref = getAppPrefs(appContext);
        long returnValue = sharedPref.getLong(key, 0);
        return returnValue;
    }

    public static int getIntValueOfKey(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        SharedPreferences sharedPref = getAppPrefs(appContext);
        // Also called once per element by getIntArrayValuesOfKey, which passes the key with the
        // index appended.
        int returnValue = sharedPref.getInt(key, 0);
        return returnValue;
    }

    public static boolean getBooleanValueOfKey(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        final SharedPreferences sharedPref = getAppPrefs(appContext);
        boolean returnValue = sharedPref.getBoolean(key, false);
        return returnValue;
    }

    public static void removeKeyValuePair(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        getEditor(getAppPrefs(appContext)).remove(key).apply();
    }

    /**
     * Tells an absent key apart from one holding the default 0, false or null that the getters
     * return when nothing is stored. For an int array, pass the "_size" key, since the bare key
     * itself is never written.
     */
    public static boolean keyExists(Context appContext, String key) {
        checkNotNull(appContext, " android context cant be null");
        checkArgument(!isNullOrEmpty(key), "key cant be null");
        return getAppPrefs(appContext).contains(key);
    }
}
