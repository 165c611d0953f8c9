/*
 * Base activity that the screens extend. Each setContentView overload looks for a view with the
 * default_toolbar id and, if one is found, installs it as the support action bar, which getToolbar
 * then returns. On every start it adds the no-connection view. It plays a slide transition when
 * launching activities and the reverse slide when finishing. In onDestroy it unsubscribes a
 * CompositeSubscription that subclasses can fill with Rx work. handleAsyncTaskResults and
 * callGetMoreEvents have empty bodies here; the subclasses shown override handleAsyncTaskResults
 * to take their task results.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.velridex.bupa.utility.ConnectionCheck;
import com.velridex.com.constants.Constants;

import rx.subscriptions.CompositeSubscription;

public class BupaActivity extends AppCompatActivity {

    /**
     * Shared with subclasses; every subscription added here is cancelled in onDestroy.
     */
    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Absent until setContentView runs, and stays absent when the layout has no view with the
     * default_toolbar id.
     */
    private Optional<Toolbar> mOptionalToolbar = Optional.absent();

    /**
     * Get the toolbar hosted within this view
     *
     * @return Get the toolbar hosted within this view
     */
    public Toolbar getToolbar() {
        // Throws NullPointerException while the toolbar is absent, that is before setContentView
        // or for a layout without the default toolbar.
        return Preconditions.checkNotNull(mOptionalToolbar.orNull(), "No toobar in this view of function called before setContentView");
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    public void setupActionBar() {
        // getSupportActionBar returns null when no toolbar was installed, so the check lets
        // layouts without one call this.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // A transparent colour as the icon hides it while the up arrow stays.
            ab.setIcon(android.R.color.transparent);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup has to follow super.setContentView because the view hierarchy exists only
        // afterwards; each call replaces the previous toolbar.
        mOptionalToolbar = Optional.fromNullable((Toolbar) findViewById(R.id.default_toolbar));
        // transform is used only for its side effect: the lambda runs only when a toolbar was
        // found, and the returned Optional is discarded.
        mOptionalToolbar.transform(toolbar -> {
            setSupportActionBar(toolbar);
            return true;
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same lookup as the resource-id overload, for a view passed in directly.
        mOptionalToolbar = Optional.fromNullable((Toolbar) findViewById(R.id.default_toolbar));
        mOptionalToolbar.transform(toolbar -> {
            setSupportActionBar(toolbar);
            return true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other activities, not only on first
        // creation.
        ConnectionCheck.addNoConnectionView(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is set straight after the start call so that it applies to this launch.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Rx work so callbacks do not reach a destroyed activity.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse of the launch animation, so going back slides the other way.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTasks, Object object) {

    }

    public void callGetMoreEvents() {
    }
}
