/*
 * Lets a signed-in user whose stored account lacks sign-in credentials create them, then links
 * them to that account. onCreate reads the logged-in user from the local database. With no user or
 * no user key it sends the user to SignupOrLoginChooserActivity. Otherwise it shows a form
 * prefilled from the stored user. createAccount validates the form and sends the user key and
 * credentials to identityForceCreateNewAccount. The result passes through storeSignedInUser and
 * then opens the main activity, while a failure is logged and shown as an identity error.
 */
package com.velridex.bupa.activities.authentication.identity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.authentication.SignupOrLoginChooserActivity;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Opened by MainActivity when the stored user has no identity token: an account from before
 * sign-in by email and password. The user creates those credentials here, and the new identity is
 * linked to the existing account (its user key), keeping its data; MainActivity then opens. A user
 * who already has credentials can sign in instead.
 */
public final class ForceAccountCreationActivity extends BupaActivity {

    /**
     * Set only once onCreate has found a user with a non-empty key, and the buttons that reach
     * createAccount are wired only after that, so createAccount can read it without a null check.
     */
    private BupaUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Optional<BupaUser> user = T5DBHelper.getBupaUserIfLoggedIn(this);
        // isNullOrEmpty treats a null key and an empty key alike, since neither can be linked.
        if (!user.isPresent() || Strings.isNullOrEmpty(user.get().getUserKey())) {
            // No account to link an identity to: the user signs in or signs up as new.
            openSignIn();
            // Returning before setContentView leaves no views bound; openSignIn has already
            // finished this activity.
            return;
        }
        mUser = user.get();

        setContentView(R.layout.activity_force_account_creation);
        setTitle(R.string.auth_title_force_account_creation);

        ((EditText) findViewById(R.id.first_name)).setText(Strings.nullToEmpty(mUser.getFirstName()));
        ((EditText) findViewById(R.id.last_name)).setText(Strings.nullToEmpty(mUser.getLastName()));
        ((CheckBox) findViewById(R.id.contact_consent)).setChecked(Boolean.TRUE.equals(mUser.getContactConsent()));
        findViewById(R.id.password).setOnTouchListener(SignupOrLoginChooserActivity.passwordToggle());
        findViewById(R.id.create_account).setOnClickListener(v -> createAccount());
        findViewById(R.id.sign_in_instead).setOnClickListener(v -> openSignIn());
    }

    private void createAccount() {
        final String email = text(R.id.email);
        boolean valid = true;
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ((EditText) findViewById(R.id.email)).setError(getString(R.string.auth_error_email));
            valid = false;
        }
        // Every field is checked without stopping at the first failure, so all errors show at
        // once.
        for (int id : new int[] {R.id.first_name, R.id.last_name, R.id.password}) {
            if (text(id).isEmpty()) {
                ((EditText) findViewById(id)).setError(getString(R.string.auth_error_required));
                valid = false;
            }
        }
        if (!valid) {
            return;
        }

        final IdentityCredentials credentials = new IdentityCredentials(email, text(R.id.password),
                text(R.id.first_name), text(R.id.last_name), ((CheckBox) findViewById(R.id.contact_consent)).isChecked());

        DialogHelper.showProgressDialog(this, getString(R.string.auth_create_account_progress), getString(R.string.auth_please_wait), false);
        // doOnNext sits before observeOn, so storeSignedInUser runs on the io thread and finishes
        // before the success callback opens the main activity.
        mCompositeSubscription.add(AppSingleton.getInstance().restClient
                .identityForceCreateNewAccount(mUser.getUserKey(), credentials)
                .doOnNext(SignupOrLoginChooserActivity::storeSignedInUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linkedUser -> {
                    DialogHelper.hideProgressDialog();
                    SignupOrLoginChooserActivity.openMainActivity(this);
                }, throwable -> {
                    Timber.e(throwable, "Forced account creation failed");
                    DialogHelper.hideProgressDialog();
                    SignupOrLoginChooserActivity.showIdentityError(this, throwable);
                }));
    }

    private void openSignIn() {
        startActivity(new Intent(this, SignupOrLoginChooserActivity.class));
        // Finishing removes this screen from the back stack, so Back from sign-in does not return
        // here.
        finish();
    }

    private String text(int id) {
        return SignupOrLoginChooserActivity.text(this, id);
    }
}
