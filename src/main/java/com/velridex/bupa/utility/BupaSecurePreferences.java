package com.velridex.bupa.utility;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.securepreferences.SecurePreferences;
import com.velridex.bupa.core.personal_data.PersonalInfo;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.com.gdao.BupaUser;

/**
 * Simple wrapper to make storing secret values a little easier, this
 * is a non-generic type of context class, so it can only save/access
 * very specific types of data, as specified below.
 * You can only save/get one object per key as it doesn't do any collection
 * caching.
 */
public final class BupaSecurePreferences {

    /**
     * Changing any key value makes data saved under the old key unreachable.
     */
    private static String IDJWT_TOKEN_STRING_KEY = "IdJWTToken";
    private static String PERSONAL_INFO_STRING_KEY = "PERSONAL_INFO_KEY";
    private static String LINKEDIN_OAUTH_STRING_KEY = "LINKEDIN_OAUTH_KEY";
    private static String LINKEDIN_RESULT_CODE_STRING_KEY = "LINKEDIN_T5_RESULT_CODE_STRING_KEY";
    private static String CORPORATE_IDENTIFIER_STRING_KEY = "CORPORATE_IDENTIFIER_KEY";
    private static String BUPA_USER_STRING_KEY = "CURRENT_USER_OBJECT";

    private final SecurePreferences mSecurePreferences;

    public BupaSecurePreferences(Context context) {
        mSecurePreferences = new SecurePreferences(context);
    }

    public void clearSecurePrefs() {
        // Removes every stored value, tokens and user data alike.
        mSecurePreferences.edit().clear().apply();
    }

    public void saveJWTToken(String token) {
        saveString(IDJWT_TOKEN_STRING_KEY, token);
    }

    public Optional<String> getIdJwtToken() {
        return getString(IDJWT_TOKEN_STRING_KEY);
    }

    /**
     * Save the given personal information object to the secure store
     */
    public PersonalInfo savePersonalInfo(final PersonalInfo info) {
        return saveGsonObject(PERSONAL_INFO_STRING_KEY, info);
    }

    /**
     * Get the persisted personal information object from the secure
     * store, if any.
     */
    public Optional<PersonalInfo> getPersonalInfo() {
        return getGsonObject(PERSONAL_INFO_STRING_KEY, PersonalInfo.class);
    }

    public Optional<CorporateIdentifier> getCorporateIdentifier() {
        final Optional<CorporateIdentifier> foundCorporateIdentifierIfAny
                = getGsonObject(CORPORATE_IDENTIFIER_STRING_KEY, CorporateIdentifier.class);

        return foundCorporateIdentifierIfAny;
    }

    public CorporateIdentifier saveCorporateIdentifier(final CorporateIdentifier corporateIdentifier) {
        // Null is rejected here, unlike the other save methods, which pass whatever they are given
        // to the store.
        Preconditions.checkNotNull(corporateIdentifier, "Cannot save null corporate identifier.");
        return saveGsonObject(CORPORATE_IDENTIFIER_STRING_KEY, corporateIdentifier);
    }

    public void saveLinkedInOauth2Token(String token) {
        saveString(LINKEDIN_OAUTH_STRING_KEY, token);
    }

    public void deleteLinkedInOauth2Token() {
        mSecurePreferences.edit().remove(LINKEDIN_OAUTH_STRING_KEY).apply();
    }

    public Optional<String> getLinkedInOauth2Token() {
        return getString(LINKEDIN_OAUTH_STRING_KEY);
    }

    public void saveUserObject(BupaUser user){
        saveGsonObject(BUPA_USER_STRING_KEY, user);
    }

    public Optional<BupaUser> getUserObject() {
        return getGsonObject(BUPA_USER_STRING_KEY, BupaUser.class);
    }


    public void saveLinkedInResultCode(int code){
        saveInt(LINKEDIN_RESULT_CODE_STRING_KEY, code);
    }

    public Optional<Integer> getLinkedInResultCode() {
        return getInt(LINKEDIN_RESULT_CODE_STRING_KEY);
    }

    /**
     * Get an instance of the object from the secure store. If
     * there is no entry matching the key provided the value returned
     * will be absent.
     */
    private <T> Optional<T> getGsonObject(final String key, Class<T> clazz) {
        // Absent when no JSON is stored under the key; otherwise it is parsed into the given
        // class.
        return getString(key).transform(j -> JSONHelper.fromJson(j, clazz));
    }

    /**
     * Save the given object to the secure store based on the string key provided
     */
    private <T> T saveGsonObject(final String key, final T object) {
        final String json = JSONHelper.toJson(object);
        mSecurePreferences.edit().putString(key, json).apply();
        return object;
    }

    private Optional<String> getString(final String key) {
        return Optional.fromNullable(mSecurePreferences.getString(key, null));
    }

    private void saveString(final String key, final String value) {
        mSecurePreferences.edit().putString(key, value).apply();
    }

    private void saveInt(final String key, final int value) {
        mSecurePreferences.edit().putInt(key, value).apply();
    }

    private Optional<Integer> getInt(final String key) {
        final int value = mSecurePreferences.getInt(key, -1);
        // -1 is the "missing" marker, so a stored code of -1 also reads back as absent.
        return (value == -1) ? Optional.absent() : Optional.of(value);
    }

}
