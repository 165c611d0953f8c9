package com.velridex.bupa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.facebook.FacebookSdk;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.securepreferences.SecurePreferences;
import com.velridex.bupa.restclient.ILinkedInRestClient;
import com.velridex.bupa.restclient.IRestClient;
import com.velridex.bupa.restclient.RestUtils;
import com.velridex.bupa.restclient.TLSSocketFactory;
import com.velridex.bupa.restclient.sociallogin.login.BupaSession;
import com.velridex.bupa.utility.BupaSecurePreferences;
import com.velridex.com.gdao.DaoMaster;
import com.velridex.com.gdao.DaoSession;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Simple static factory for creating the Application Singleton
 */
public final class AppSingleton {

    /**
     * Static reference to the application singleton
     */
    private static AppSingleton instance;
    /**
     * Version name taken from manifest
     */
    private final String sVersionName;
    /**
     * Version code taken from manifest (fallback to zero if not present)
     */
    public final Integer sVersionCode;
    /**
     * Database session, provides access to database controllers
     */
    public final DaoSession daoSession;

    public final OkHttpClient okHttpClient;
    public final BupaSecurePreferences securePreferences;
    public final IRestClient restClient;
    public final ILinkedInRestClient linkedInRestClient;
    public final BupaSession bupaSession;

    /**
     *
     * @param context   Application context this will be owned by this app singleton so should
     *                  always be the application context
     */
    private AppSingleton(Context context) {
        {   //App name and version code
            // Starts as absent so a missing package info falls through to the defaults below.
            Optional<PackageInfo> packageInfoOptional = Optional.absent();
            try {
                packageInfoOptional = Optional.fromNullable(
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e, "Error setting version name");
            }
            // Falls back to "not set", which keeps getVersionName from returning null.
            sVersionName = packageInfoOptional.transform(new Function<PackageInfo, String>() {
                @Override
                public String apply(PackageInfo packageInfo) {
                    return packageInfo.versionName;
                }
            }).or("not set");
            sVersionCode = packageInfoOptional.transform(new Function<PackageInfo, Integer>() {
                @Override
                public Integer apply(PackageInfo packageInfo) {
                    return packageInfo.versionCode;
                }
            }).or(0);
        }

        //Current Date Time
        final DateTime now = new DateTime();

        {   //Database creation
            // Opens, or creates, the database file "bupa-connect-db" on first access;
            // getWritableDatabase runs on the calling thread.
            final DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "bupa-connect-db", null);
            final SQLiteDatabase database = helper.getWritableDatabase();
            final DaoMaster daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
        }

        OkHttpClient okHttpClientNew = null;
        try {
            // Below API 21 a custom TLS socket factory is supplied; newer versions use the default
            // stack.
            if (Build.VERSION.SDK_INT < 21) {
                okHttpClientNew = new OkHttpClient.Builder()
                        .readTimeout(60000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000L,TimeUnit.MILLISECONDS)
                        .sslSocketFactory(new TLSSocketFactory(), RestUtils.provideX509TrustManager())
                        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                        .build();
            } else {
                okHttpClientNew = new OkHttpClient.Builder()
                        .readTimeout(60000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000L,TimeUnit.MILLISECONDS)
                        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                        .build();
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
            okHttpClientNew = new OkHttpClient.Builder()
                    .readTimeout(60000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000L,TimeUnit.MILLISECONDS)
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();
        }
        // Assigned once here because final fields cannot be assigned inside the try and catch
        // branches.
        okHttpClient = okHttpClientNew;

        {   //Initialise Facebook
            // Facebook and the preferences are set up before the rest clients and session, which
            // are created afterwards.
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        {   //Initialise Secure Preferences
            securePreferences = new BupaSecurePreferences(context);
        }
        {
            this.restClient = RestUtils.createRestClient();
            this.linkedInRestClient = RestUtils.createLinkedInRestClient();
        }

        //Bupa Session object
        this.bupaSession = new BupaSession(context);

        //Sets secure preferences to write verbose logs
        SecurePreferences.setLoggingEnabled(true);

    }

    /**
     * @return  The version name of the Android application taken from the manifest
     *          May return 'not set' if the version is not included
     */
    public String getVersionName() {
        return Preconditions.checkNotNull(sVersionName, "Version name cannot be null");
    }



    /**
     * Access the daoSession object for non-activity based queries
     *
     * @return  instance of the db helper
     */
    public DaoSession getDaoSession() {
        return Preconditions.checkNotNull(daoSession, "Session Cannot be null");
    }



    /**
     * Initialise the singleton object.
     * <p/>
     * This will initialise the singleton object, it is recommended that this is done in the
     * Application onCreate method
     *
     * @param context   Context for the application, always the application context
     *
     * @return          The singleton returns instance of singleton
     */
    public static AppSingleton initialise(Context context) {
        // Double-checked locking without a volatile field; only the first context passed is ever
        // used, and later calls ignore theirs.
        if (instance == null) {
            synchronized (AppSingleton.class) {
                if (instance == null) {
                    instance = new AppSingleton(context);
                }
            }
        }
        return instance;
    }

    /**
     * Accesses the return the instance of the singleton
     *
     * @return the singleton if it exists
     */
    public static AppSingleton getInstance() {
        // Throws NullPointerException if initialise has not been called yet.
        return Preconditions.checkNotNull(instance, "No singleton instance exists have you initialised it in the applications onCreate");
    }
}
