package com.velridex.bupa.activities.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.UpgradeActivity;
import com.velridex.bupa.core.AppVersionCheckUpgradeResponse;
import com.velridex.bupa.core.IdentityServerError;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.core.identity.IdentityResetDetails;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.models.IdentityErrorHelper;
import com.velridex.bupa.restclient.IRestClient;
import com.velridex.bupa.utility.BupaSecurePreferences;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listener.PasswordEditTextOnTouchListener;
import com.velridex.com.gdao.BupaUser;

import java.util.Date;

import retrofit.RetrofitError;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The way in for a user who is not signed in, in steps on one screen: first the company key, whose
 * corporate identifier is stored (it fills the company segment of every later call), then signing
 * in, creating an account or resetting the password against that company. A signed-in user is
 * stored and MainActivity opens. The app version is checked on the way in, so an app that must be
 * upgraded opens UpgradeActivity instead.
 */
public final class SignupOrLoginChooserActivity extends BupaActivity {

    /**
     * onBackPressed walks these steps backwards: the create-account and reset steps go to SIGN_IN,
     * SIGN_IN goes to COMPANY_KEY, and COMPANY_KEY leaves.
     */
    private enum Step { COMPANY_KEY, SIGN_IN, CREATE_ACCOUNT, RESET_PASSWORD }

    /**
     * The step is saved by its enum name and read back with valueOf, so the saved string must
     * match a constant.
     */
    private static final String STEP_KEY = "step";

    private Step mStep = Step.COMPANY_KEY;
    /** In the reset step: whether the reset code was sent, so the code and new password are asked. */
    private boolean mResetCodeSent;

    /**
     * Returned by IRestClient.checkforWarnings: a notice the company wants shown before its users
     * sign in or sign up (e.g. planned downtime). No message means nothing to show.
     */
    public static class CompanyWarning {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public boolean hasWarning() {
            // A title alone shows nothing; a message without a title shows a local title.
            return !Strings.isNullOrEmpty(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_or_login_chooser);

        findViewById(R.id.company_key_submit).setOnClickListener(v -> submitCompanyKey());
        findViewById(R.id.change_company).setOnClickListener(v -> showStep(Step.COMPANY_KEY));
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
        findViewById(R.id.create_account).setOnClickListener(v -> createAccount());
        findViewById(R.id.reset_password).setOnClickListener(v -> requestPasswordReset());
        findViewById(R.id.reset_password_confirm).setOnClickListener(v -> confirmPasswordReset());
        findViewById(R.id.show_create_account).setOnClickListener(v -> showStep(Step.CREATE_ACCOUNT));
        findViewById(R.id.forgot_password).setOnClickListener(v -> showStep(Step.RESET_PASSWORD));
        findViewById(R.id.show_sign_in).setOnClickListener(v -> showStep(Step.SIGN_IN));
        // The create-account and reset steps reuse this field, so one toggle serves all of them.
        findViewById(R.id.password).setOnTouchListener(passwordToggle());

        // A company already stored (e.g. when forced account creation sends the user here to sign
        // in instead) needs no key again.
        final boolean companyKnown = AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent();
        // A saved step wins over the stored company. mResetCodeSent is not saved, so a restored
        // reset step asks for the code to be sent again.
        final Step step = savedInstanceState != null
                ? Step.valueOf(savedInstanceState.getString(STEP_KEY, Step.COMPANY_KEY.name()))
                : (companyKnown ? Step.SIGN_IN : Step.COMPANY_KEY);
        showStep(step);

        // The check runs on every onCreate, recreations included.
        checkAppVersion();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STEP_KEY, mStep.name());
    }

    @Override
    public void onBackPressed() {
        if (mStep == Step.CREATE_ACCOUNT || mStep == Step.RESET_PASSWORD) {
            showStep(Step.SIGN_IN);
        } else if (mStep == Step.SIGN_IN) {
            showStep(Step.COMPANY_KEY);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the views of one step. The sign-in, create-account and reset steps share the email and
     * password fields; in the reset step the password field takes the new password.
     */
    private void showStep(Step step) {
        mStep = step;
        final boolean company = step == Step.COMPANY_KEY;
        final boolean signIn = step == Step.SIGN_IN;
        final boolean create = step == Step.CREATE_ACCOUNT;
        final boolean reset = step == Step.RESET_PASSWORD;

        show(R.id.step_company_key, company);
        show(R.id.step_account, !company);
        show(R.id.first_name, create);
        show(R.id.last_name, create);
        show(R.id.contact_consent, create);
        show(R.id.sign_in, signIn);
        show(R.id.show_create_account, signIn);
        show(R.id.forgot_password, signIn);
        show(R.id.create_account, create);
        show(R.id.show_sign_in, create || reset);
        show(R.id.reset_password, reset);
        // This has to run after mStep is set, because it reads the step to hide the password in
        // the reset step. It also clears mResetCodeSent, so coming back to the reset step needs a
        // new code.
        showResetCodeViews(false);
        // Outside the reset step the password is always shown. In the reset step it stays hidden
        // until a code has been sent.
        if (!reset) {
            show(R.id.password, true);
        }

        final EditText password = (EditText) findViewById(R.id.password);
        password.setHint(reset ? R.string.auth_new_password : R.string.auth_password);
        // Clearing the field on every change keeps a password typed in one step from being sent by
        // another step, for example as the new password.
        password.setText("");

        // The company name is filled from the stored identifier, and is left blank when there is
        // none.
        if (!company) {
            final Optional<CorporateIdentifier> identifier = AppSingleton.getInstance().securePreferences.getCorporateIdentifier();
            ((TextView) findViewById(R.id.company_name)).setText(identifier.isPresent()
                    ? getString(R.string.auth_company_name, Strings.nullToEmpty(identifier.get().getCompanyName()))
                    : "");
        }
        setTitle(company ? R.string.auth_title_company_key
                : signIn ? R.string.auth_title_sign_in
                : create ? R.string.auth_title_create_account
                : R.string.auth_title_reset_password);
    }

    /** The reset code and new password are asked only once the code has been sent. */
    private void showResetCodeViews(boolean codeSent) {
        mResetCodeSent = codeSent;
        show(R.id.reset_code, codeSent);
        show(R.id.reset_password_confirm, codeSent);
        if (mStep == Step.RESET_PASSWORD) {
            show(R.id.password, codeSent);
        }
    }

    /**
     * The key is looked up as the company's authentication key first; an HTTP error there (an
     * unknown authentication key) looks it up as the company key itself. The identifier found is
     * stored, then the company's warning, if any, is shown before the sign-in step.
     */
    private void submitCompanyKey() {
        final String key = text(this, R.id.company_key);
        // The key is trimmed by text(), so a key of only spaces counts as empty.
        if (key.isEmpty()) {
            ((EditText) findViewById(R.id.company_key)).setError(getString(R.string.auth_error_required));
            return;
        }
        final IRestClient restClient = AppSingleton.getInstance().restClient;
        DialogHelper.showProgressDialog(this, getString(R.string.auth_company_key_progress), getString(R.string.auth_please_wait), false);

        mCompositeSubscription.add(restClient.authenticateCorporateIdentityWithKey(key)
                .onErrorResumeNext(throwable -> isHttpError(throwable)
                        ? restClient.authenticateCorporateIdentity(key, null).map(identifier -> {
                            // The second lookup may return an identifier without a company key.
                            // The typed key fills it in, so the check below accepts it.
                            if (identifier != null && Strings.isNullOrEmpty(identifier.getCompanyKey())) {
                                identifier.setCompanyKey(key);
                            }
                            return identifier;
                        })
                        : Observable.error(throwable))
                .flatMap(identifier -> {
                    // A null or keyless identifier becomes an IllegalStateException, which the
                    // error handler reports as an unknown company key.
                    if (identifier == null || Strings.isNullOrEmpty(identifier.getCompanyKey())) {
                        return Observable.error(new IllegalStateException("No company for key " + key));
                    }
                    // The company is stored before checkforWarnings because it fills the company
                    // segment of that call too.
                    AppSingleton.getInstance().bupaSession.setCompanyData(identifier);
                    HTTPHelper.setTracingParams();
                    // The warning is a courtesy: failing to fetch it does not stop the sign-in.
                    return restClient.checkforWarnings().onErrorReturn(throwable -> {
                        Timber.e(throwable, "Could not check the company's warnings");
                        return null;
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(warning -> {
                    DialogHelper.hideProgressDialog();
                    // The step is shown first, so the warning dialog sits over the sign-in step.
                    showStep(Step.SIGN_IN);
                    if (warning != null && warning.hasWarning()) {
                        DialogHelper.showErrorDialog(this,
                                Strings.isNullOrEmpty(warning.getTitle()) ? getString(R.string.auth_company_warning_title) : warning.getTitle(),
                                warning.getMessage());
                    }
                }, throwable -> {
                    Timber.e(throwable, "Company key not accepted");
                    DialogHelper.hideProgressDialog();
                    if (isHttpError(throwable) || throwable instanceof IllegalStateException) {
                        DialogHelper.showErrorDialog(this, R.string.auth_error_title, R.string.auth_error_unknown_company_key);
                    } else {
                        showIdentityError(this, throwable);
                    }
                }));
    }

    private void signIn() {
        final Optional<String> email = validEmail();
        // Passwords are trimmed like every other field. Sign-in and account creation both read
        // them through text(), so they stay consistent.
        final String password = text(this, R.id.password);
        // The || stops at an invalid email, so the password field is only marked once the email is
        // accepted.
        if (!email.isPresent() || !requireText(R.id.password)) {
            return;
        }
        subscribeSignIn(AppSingleton.getInstance().restClient.identitySignIn(
                new IdentityCredentials(email.get(), password, null, null, false)), R.string.auth_sign_in_progress, true);
    }

    private void createAccount() {
        final Optional<String> email = validEmail();
        // The non-short-circuit & checks all three fields, so every empty one is marked in a
        // single tap.
        final boolean complete = requireText(R.id.first_name) & requireText(R.id.last_name) & requireText(R.id.password);
        if (!email.isPresent() || !complete) {
            return;
        }
        final IdentityCredentials credentials = new IdentityCredentials(email.get(), text(this, R.id.password),
                text(this, R.id.first_name), text(this, R.id.last_name),
                ((CheckBox) findViewById(R.id.contact_consent)).isChecked());
        subscribeSignIn(AppSingleton.getInstance().restClient.identityCreateNewAccount(credentials),
                R.string.auth_create_account_progress, false);
    }

    /**
     * Signs in with the user the call returns. An existing account has been through the first-time
     * screens already, so they are marked done; a new account goes through them from MainActivity.
     */
    private void subscribeSignIn(Observable<BupaUser> call, int progressTitle, boolean existingAccount) {
        DialogHelper.showProgressDialog(this, getString(progressTitle), getString(R.string.auth_please_wait), false);
        mCompositeSubscription.add(call
                .doOnNext(SignupOrLoginChooserActivity::storeSignedInUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    DialogHelper.hideProgressDialog();
                    if (existingAccount) {
                        // Only an existing account skips the first-time screens; a new one is sent
                        // through them.
                        new FTUEManager(this).setAllStepsFinished();
                    }
                    openMainActivity(this);
                }, throwable -> {
                    Timber.e(throwable, "Sign in failed");
                    DialogHelper.hideProgressDialog();
                    showIdentityError(this, throwable);
                }));
    }

    /** Asks for a reset code to be emailed; the code and a new password are then asked for. */
    private void requestPasswordReset() {
        final Optional<String> email = validEmail();
        if (!email.isPresent()) {
            return;
        }
        DialogHelper.showProgressDialog(this, getString(R.string.auth_reset_progress), getString(R.string.auth_please_wait), false);
        mCompositeSubscription.add(AppSingleton.getInstance().restClient
                .postUserEmail(new IdentityResetDetails(email.get(), null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    DialogHelper.hideProgressDialog();
                    // The code and new-password views appear only after the server accepted the
                    // request.
                    showResetCodeViews(true);
                    DialogHelper.showErrorDialog(this, R.string.auth_reset_sent_title, R.string.auth_reset_sent_message);
                }, throwable -> {
                    Timber.e(throwable, "Password reset request failed");
                    DialogHelper.hideProgressDialog();
                    showIdentityError(this, throwable);
                }));
    }

    private void confirmPasswordReset() {
        final Optional<String> email = validEmail();
        // The & marks both empty fields at once.
        final boolean complete = requireText(R.id.reset_code) & requireText(R.id.password);
        // The confirm button is hidden until a code is sent, and this flag also refuses a confirm
        // that arrives before then.
        if (!email.isPresent() || !complete || !mResetCodeSent) {
            return;
        }
        DialogHelper.showProgressDialog(this, getString(R.string.auth_reset_progress), getString(R.string.auth_please_wait), false);
        mCompositeSubscription.add(AppSingleton.getInstance().restClient
                .resetPasswordUser(new IdentityResetDetails(email.get(), text(this, R.id.reset_code), text(this, R.id.password)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    DialogHelper.hideProgressDialog();
                    // showStep clears the password and the sent-code flag, but the email stays
                    // filled in for signing in.
                    showStep(Step.SIGN_IN);
                    DialogHelper.showErrorDialog(this, R.string.auth_reset_done_title, R.string.auth_reset_done_message);
                }, throwable -> {
                    Timber.e(throwable, "Password reset failed");
                    DialogHelper.hideProgressDialog();
                    showIdentityError(this, throwable);
                }));
    }

    /**
     * Asks whether this version may still be used, with the same values AppVersionCheckAsyncTask
     * sends, and keeps the answer as MainActivity's stored check. A required upgrade opens
     * UpgradeActivity. A failed check lets the user go on.
     */
    private void checkAppVersion() {
        final AppSingleton app = AppSingleton.getInstance();
        mCompositeSubscription.add(app.restClient
                .checkAppVersion(ImmutableMap.of("majorVersion", String.valueOf(app.sVersionCode), "minorVersion", app.getVersionName()))
                .filter(response -> response != null)
                .doOnNext(response -> T5DBHelper.insertOrReplaceAppVersionCheck(response.createAppVersionCheckGreenDAO(new Date())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openUpgradeIfRequired, throwable -> Timber.e(throwable, "App version check failed")));
    }

    private void openUpgradeIfRequired(AppVersionCheckUpgradeResponse response) {
        // Comparing from Integer.valueOf(1) treats a null doUpgrade as no upgrade needed.
        if (Integer.valueOf(1).equals(response.getDoUpgrade())) {
            final Intent intent = new Intent(this, UpgradeActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("title", response.getTitle());
            bundle.putString("message", response.getMessage());
            bundle.putString("buttonText", response.getButtonText());
            bundle.putString("downloadLink", response.getDownloadLink());
            bundle.putString("upgradeID", response.getUpgradeID());
            intent.putExtras(bundle);
            // This screen stays open behind UpgradeActivity, whose Back closes the whole task.
            startActivity(intent);
        }
    }

    private Optional<String> validEmail() {
        final String email = text(this, R.id.email);
        // The text is trimmed first, and an empty email does not match.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ((EditText) findViewById(R.id.email)).setError(getString(R.string.auth_error_email));
            return Optional.absent();
        }
        return Optional.of(email);
    }

    private boolean requireText(int id) {
        if (text(this, id).isEmpty()) {
            ((EditText) findViewById(id)).setError(getString(R.string.auth_error_required));
            return false;
        }
        return true;
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static boolean isHttpError(Throwable throwable) {
        // Kind HTTP means the server answered with an error status, as opposed to a network
        // failure or a conversion failure.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getKind() == RetrofitError.Kind.HTTP;
    }

    /** Toggles a password field's visibility from the eye icon at its right. */
    public static PasswordEditTextOnTouchListener passwordToggle() {
        return new PasswordEditTextOnTouchListener(0, 0, android.R.drawable.ic_menu_view, 0, android.R.drawable.ic_secure);
    }

    public static String text(Activity activity, int id) {
        // This assumes the view with this id is an EditText. Every value read through it is
        // trimmed.
        return ((EditText) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * Keeps a user that an identity call signed in: the identity token (which MainActivity needs,
     * else it asks for forced account creation), the user object and the user's row, which
     * T5DBHelper.getBupaUserIfLoggedIn then finds. Runs off the main thread.
     */
    public static void storeSignedInUser(BupaUser user) {
        // All checks come before any save, so a rejected user leaves nothing stored.
        if (user == null || Strings.isNullOrEmpty(user.getUserKey()) || Strings.isNullOrEmpty(user.getJwtToken())) {
            throw new IllegalStateException("The identity server returned no signed-in user");
        }
        final BupaSecurePreferences securePreferences = AppSingleton.getInstance().securePreferences;
        securePreferences.saveJWTToken(user.getJwtToken());
        securePreferences.saveUserObject(user);
        T5DBHelper.insertOrReplaceBupaUser(user);
    }

    /** Opens MainActivity as the only screen of the task, so Back does not return to sign-in. */
    public static void openMainActivity(Activity activity) {
        final Intent intent = new Intent(activity, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The identity server's own message where it sent one, else a general one. */
    public static void showIdentityError(Context context, Throwable throwable) {
        final Optional<IdentityServerError> error = IdentityErrorHelper.getErrorFromThrowable(throwable);
        // The server's own message is preferred, then the network message, then the general one.
        if (error.isPresent()) {
            DialogHelper.showErrorDialog(context, context.getString(R.string.auth_error_title), error.get().getErrorMessage());
        } else if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getKind() == RetrofitError.Kind.NETWORK) {
            DialogHelper.showErrorDialog(context, R.string.auth_error_title, R.string.auth_error_network);
        } else {
            DialogHelper.showErrorDialog(context, R.string.auth_error_title, R.string.auth_error_general);
        }
    }
}
