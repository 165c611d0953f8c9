/*
 * Stores long, boolean, string and string-set values in one private SharedPreferences file named
 * "lp_shared", namespacing each entry by joining a section and a key. A lazily created singleton
 * opens that file from the application context held by Infra.instance, so Infra.instance must be
 * set before the first getInstance call. Every setter and remove use apply(), which updates the
 * in-memory values at once and writes them to disk asynchronously.
 */
package com.evdedex.infra.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;

import java.util.Set;

public class PreferenceManager {

    private static final String TAG = PreferenceManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private static volatile PreferenceManager Instance = null;

    /**
     * Static but assigned in the private constructor, so it is only non-null once getInstance has
     * created the singleton.
     */
    private static volatile SharedPreferences mPreferences = null;

    private PreferenceManager() {
        mPreferences = Infra.instance.getApplicationContext().getSharedPreferences("lp_shared", Context.MODE_PRIVATE);
    }

    /**
     * The unsynchronized null check skips the lock after the first creation, and the second check
     * inside the lock stops two racing threads from each constructing an instance.
     */
    public static PreferenceManager getInstance() {
        if (Instance == null) {
            synchronized (PreferenceManager.class) {
                if (Instance == null) {
                    Instance = new PreferenceManager();
                }
            }
        }

        return Instance;
    }

    public void setLongValue(String section, String key, long value) {
        mPreferences.edit().putLong(buildKey(section, key), value).apply();
    }

    public long getLongValue(String section, String key, long defValue) {
        return mPreferences.getLong(buildKey(section, key), defValue);
    }

    public void setBooleanValue(String section, String key, boolean value) {
        mPreferences.edit().putBoolean(buildKey(section, key), value).apply();
    }

    public boolean getBooleanValue(String section, String key, boolean defValue) {
        return mPreferences.getBoolean(buildKey(section, key), defValue);
    }

    public Set<String> getStringSet(String section, String key, Set<String> defValue) {
        return mPreferences.getStringSet(buildKey(section, key), defValue);
    }

    public String getStringValue(String section, String key, String defValue) {
        return mPreferences.getString(buildKey(section, key), defValue);
    }

    public void setStringValue(String section, String key, String value) {
        mPreferences.edit().putString(buildKey(section, key), value).apply();
    }

    public void setStringsSet(String section, String key, Set<String> values) {
        mPreferences.edit().putStringSet(buildKey(section, key), values).apply();
    }

    public void remove(String section, String key) {
        mPreferences.edit().remove(buildKey(section, key)).apply();
    }

    /**
     * Joins section and key with "$$", so section "user" and key "id" are stored as "user$$id".
     */
    private String buildKey(String section, String key) {
        return section + "$$" + key;
    }

}
