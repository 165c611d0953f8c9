package com.velridex.bupa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.utility.DialogHelper;

import timber.log.Timber;

/**
 * Opened when the app version check answers that this version must be upgraded (doUpgrade 1). The
 * extras are the check's title, message, buttonText, downloadLink and upgradeID. The button opens
 * the download link; the app cannot be used past this screen, so Back leaves the app.
 */
public final class UpgradeActivity extends BupaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        final Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String message = intent.getStringExtra("message");
        final String buttonText = intent.getStringExtra("buttonText");
        final String downloadLink = intent.getStringExtra("downloadLink");
        // upgradeID is only logged.
        Timber.d("Upgrade required: %s", intent.getStringExtra("upgradeID"));

        // The action bar always uses the local title. The texts on the screen prefer the check's
        // values and fall back to local strings when those are null or empty.
        setTitle(R.string.upgrade_title);
        ((TextView) findViewById(R.id.upgrade_title)).setText(Strings.isNullOrEmpty(title) ? getString(R.string.upgrade_title) : title);
        ((TextView) findViewById(R.id.upgrade_message)).setText(Strings.isNullOrEmpty(message) ? getString(R.string.upgrade_message) : message);
        final Button upgradeButton = (Button) findViewById(R.id.upgrade_button);
        upgradeButton.setText(Strings.isNullOrEmpty(buttonText) ? getString(R.string.upgrade_button) : buttonText);
        // The link is only checked when the button is tapped, so a missing link still shows the
        // button.
        upgradeButton.setOnClickListener(v -> openDownloadLink(downloadLink));
    }

    private void openDownloadLink(String downloadLink) {
        // A null or empty link shows the error and is never parsed.
        if (Strings.isNullOrEmpty(downloadLink)) {
            DialogHelper.showErrorDialog(this, R.string.upgrade_title, R.string.upgrade_no_link);
            return;
        }
        try {
            // If no installed app handles the link, ActivityNotFoundException is caught below and
            // the same error is shown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "No app to open %s", downloadLink);
            DialogHelper.showErrorDialog(this, R.string.upgrade_title, R.string.upgrade_no_link);
        }
    }

    @Override
    public void onBackPressed() {
        // The screens behind need the upgrade, so the whole task closes.
        finishAffinity();
    }
}
