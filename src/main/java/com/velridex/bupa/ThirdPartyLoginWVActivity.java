/*
 * Runs a third-party login in an in-app WebView and reports a numeric outcome to the caller
 * through setResult. onCreate takes the login URL and a provider ID from the intent. For ID 7, the
 * URL is opened in an external ACTION_VIEW activity instead, and the URI that comes back, with
 * platform=Android appended, is then loaded in the WebView. Each navigated URL is checked for the
 * API's ThirdPartyAuthorization callback and its T5ResultCode parameter. handleLoginResult turns
 * that code, the fallback -101010, or 1 from a finished async task into the result and finishes
 * the activity.
 */
package com.velridex.bupa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bupa.boost.R;
import com.velridex.bupa.restclient.RestUtils;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.constants.Constants;

public final class ThirdPartyLoginWVActivity extends BupaActivity {

	/**
	 * Start URL for the WebView; for ID 7 it is replaced by the URI returned from the external
	 * activity.
	 */
	private String mLoginURL = null;
	private WebView mWebView;
	private long mThirdPartyID;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// FEATURE_PROGRESS has to be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_login_wv);
		setSupportProgressBarVisibility(true);
		setActionBarStyle();

		mLoginURL = getIntent().getStringExtra("thirdPartyLoginUrl");
		mThirdPartyID = getIntent().getLongExtra("thirdPartyLoginID", 0);

		if (mThirdPartyID != 7) {
			createWebView();
		} else {
			//MOVES SPECIFIC HANDLING
			Uri callbackURI = Uri.parse(mLoginURL);            
            Intent intent = new Intent(Intent.ACTION_VIEW, callbackURI);
            // Request code 1 is the only code that onActivityResult acts on.
            startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {

		if (requestCode == 1) {

			// When the result has no intent or no data URI, the caller receives -101010.
			if (intent != null && intent.getData() != null) {
				// Adds the platform parameter to the query string of the returned URI.
				mLoginURL = intent.getData().buildUpon().appendQueryParameter("platform", "Android").build().toString();
				createWebView();
			} else {
				handleLoginResult(String.valueOf(-101010));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history while there is any, and otherwise uses the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void createWebView() {

		// The SuppressLint annotation on the method prevents Android lint warnings

		mWebView = (WebView) findViewById(R.id.loginWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				// Scales WebView progress from 0 to 100 up to the window range of 0 to 10000, so
				// 30 becomes 3000.
				setProgress(progress * 100);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			/* allow url loading within our web view */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				// A URL counts as the login callback only if it contains both the API base URL
				// with the "companyKey/" segment removed and the ThirdPartyAuthorization path.
				if(StringHelper.isNotNullOrEmpty(url) &&
						url.contains(RestUtils.getApiUrl().replace(RestUtils.getCompanyKey() + "/", "")) &&
						url.contains("/ThirdPartyAuthorization")) {
					
					String thirdPartyAppLoginResult = HTTPHelper.readQueryParameterValue(url, "T5ResultCode");
					
					// With no result code the callback page simply loads, and the activity stays
					// open.
					if(StringHelper.isNotNullOrEmpty(thirdPartyAppLoginResult)) {
						handleLoginResult(thirdPartyAppLoginResult);
					}
				}

				return true;
			}
		});

		mWebView.loadUrl(mLoginURL);
	}

	/**
	 * A non-numeric or null value fails parseInt and becomes -101010, so "3" sends 3 while "abc"
	 * sends -101010. Both paths send the provider ID and RESULT_OK, so callers must read the code
	 * extra to tell outcomes apart.
	 */
	private void handleLoginResult(String resultValue) {

		Intent returnIntent = new Intent();

		try {

			final int resultCodeValue = Integer.parseInt(resultValue);
			returnIntent.putExtra("thirdPartyAppLoginResult", resultCodeValue);
			returnIntent.putExtra("thirdPartyLoginID", mThirdPartyID);

		} catch(Exception e) {
			
			returnIntent.putExtra("thirdPartyAppLoginResult", -101010);
			returnIntent.putExtra("thirdPartyLoginID", mThirdPartyID);
		}

		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	private void setActionBarStyle() {

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		setTitle(getString(R.string.login_third_party_wv_title));
	}

	@Override
	public void handleAsyncTaskResults(final Constants.AsyncTasks task, Object result) {
		
		// Completion of the MovesPassAuthCode task is reported to the caller as result 1.
		if (task == Constants.AsyncTasks.MovesPassAuthCode) {
			handleLoginResult(String.valueOf(1));
		}
	}
}
