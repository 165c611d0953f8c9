package com.velridex.bupa.restclient.sociallogin.login;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.restclient.sociallogin.Provider;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLogin;
import com.velridex.bupa.utility.BupaSecurePreferences;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;

/**
 * The signed-in session: the current user's key, the company's details (corporate identifier,
 * which names the company's social network) and the social provider the user last signed in
 * with. Made by AppSingleton before the singleton is published, so nothing is read in the
 * constructor; the company details are loaded on first use and cached until refreshed.
 */
public final class BupaSession {

    private static final String LOGGED_IN_PROVIDER_KEY = "SOCIAL_LOGGED_IN_PROVIDER";

    private final Context mContext;
    private Optional<CorporateIdentifier> mCorporateIdentifier = Optional.absent();
    /**
     * Kept separately from the Optional because an absent identifier is a valid loaded state.
     * Checking the Optional alone would reread storage on every call.
     */
    private boolean mLoaded;

    public BupaSession(Context context) {
        // The application context lives as long as the session, so no activity is held. Falls back
        // to the given context when it is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The social login for the company's network: Facebook's through its SDK. LinkedIn's sign-in
     * screens are not part of this app, so other networks get the default login, which reports no
     * token and fails social sign-in.
     */
    public ISocialLogin createSocialLogin() {
        return getSocialProvider() == Provider.FACEBOOK ? new FacebookSocialLogin() : new DefaultSocialLogin();
    }

    /** Reloads the session's cached company details from storage. */
    public synchronized void refreshSessionData() {
        refreshCorporateIdentifier();
        // Set even when nothing is stored, so the next read does not load again.
        mLoaded = true;
    }

    /** Rereads the corporate identifier, e.g. after a team switch stored a new one. */
    public synchronized void refreshCorporateIdentifier() {
        mCorporateIdentifier = securePreferences().getCorporateIdentifier();
    }

    /**
     * Stores the company details fetched for the user. The details call may leave out the company
     * key, which is then kept from the identifier already stored. A null answer changes nothing.
     */
    public synchronized void setCompanyData(CorporateIdentifier corporateIdentifier) {
        if (corporateIdentifier == null) {
            return;
        }
        // Without this, saving would wipe the stored company key.
        if (Strings.isNullOrEmpty(corporateIdentifier.getCompanyKey())) {
            final Optional<CorporateIdentifier> current = getCorporateIdentifier();
            if (current.isPresent()) {
                corporateIdentifier.setCompanyKey(current.get().getCompanyKey());
            }
        }
        securePreferences().saveCorporateIdentifier(corporateIdentifier);
        // The cache is updated after saving so the cache and storage hold the same identifier.
        mCorporateIdentifier = Optional.of(corporateIdentifier);
        mLoaded = true;
    }

    /** The signed-in user's key, absent when nobody is signed in. */
    public Optional<String> getUserKey() {
        // The database user comes first; the copy in secure preferences is used only when the
        // database has none.
        Optional<BupaUser> user = T5DBHelper.getBupaUserIfLoggedIn(mContext);
        if (!user.isPresent()) {
            user = securePreferences().getUserObject();
        }
        // The user's key can itself be null, giving absent.
        return user.isPresent() ? Optional.fromNullable(user.get().getUserKey()) : Optional.<String>absent();
    }

    /** The company's social network; BUPA when the company has none or is not known yet. */
    public Provider getSocialProvider() {
        final Optional<CorporateIdentifier> identifier = getCorporateIdentifier();
        return Provider.fromId(identifier.isPresent() ? identifier.get().getSocialNetwork() : null);
    }

    /**
     * The provider whose token the user holds: the one last signed in with, else the company's
     * network.
     */
    public Provider getAvailableProvider() {
        // Missing or unknown names match no provider and fall through to the company's network.
        final String stored = SharedPrefsManager.getStringValueOfKey(mContext, LOGGED_IN_PROVIDER_KEY);
        for (Provider provider : Provider.values()) {
            // Called on the constant name, so a null stored value simply fails to match.
            if (provider.Provider.equals(stored)) {
                return provider;
            }
        }
        return getSocialProvider();
    }

    /** Records a social sign-in: keeps the user it returned and the provider used. */
    public void loggedInWithProvider(BupaUser user, Provider provider) {
        // A null user or provider leaves its stored value as it was.
        if (user != null) {
            securePreferences().saveUserObject(user);
        }
        if (provider != null) {
            SharedPrefsManager.saveKeyValuePairString(mContext, LOGGED_IN_PROVIDER_KEY, provider.Provider);
        }
    }

    /**
     * Uses the same lock as refreshSessionData, which it may call; the lock is reentrant.
     */
    private synchronized Optional<CorporateIdentifier> getCorporateIdentifier() {
        if (!mLoaded) {
            refreshSessionData();
        }
        return mCorporateIdentifier;
    }

    /**
     * Reads the singleton at call time, so none of these may run from the constructor, before
     * AppSingleton is published.
     */
    private static BupaSecurePreferences securePreferences() {
        return AppSingleton.getInstance().securePreferences;
    }
}
