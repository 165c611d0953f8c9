/*
 * Shows one of several self-help web pages inside an in-app WebView, choosing both the page and
 * the action bar title from an integer ID passed in the launching intent. onCreate reads the ID,
 * and for ID 5 a URL supplied by the caller, before setActionBarStyle and createWebView run,
 * because getCustomTitle and getSelfHelpLink both branch on those fields. Links followed in the
 * page stay in the same WebView. The Back key steps through the WebView history before falling
 * back to the activity's default handling.
 */
package com.velridex.bupa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bupa.boost.R;

public class SelfHelpWVActivity extends BupaActivity {

	/**
	 * Set once in createWebView; onKeyDown uses it to step back through page history.
	 */
	private WebView mWebView;
	
	/**
	 * Read from the intent only when the link ID is 5, and stays null otherwise.
	 */
	private String mSelfHelpCustomURL;
	
	/**
	 * Selects the page and the title: 1 to 4 map to fixed pages, 5 maps to the custom URL, and any
	 * other value, including the default 0 when the extra is missing, gives null for both.
	 */
	private int mSelfHelpLinkID;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call has to stay above
		// the layout inflation.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_login_wv);

		setSupportProgressBarIndeterminateVisibility(true);

		mSelfHelpLinkID = getIntent().getIntExtra("selfHelpLink", 0);
		
		// Link 5 is the only case in which getSelfHelpLink returns the custom URL, so the extra is
		// read only for it.
		if(mSelfHelpLinkID == 5) {
			
			mSelfHelpCustomURL = getIntent().getStringExtra("selfHelpCustomURLKey");
			
		}

		// Must run after the ID is read, because the title is chosen from it.
		setActionBarStyle();

		createWebView();
	}

	private void setActionBarStyle() {

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		setTitle(getCustomTitle());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void createWebView() {

		// The SuppressLint annotation on the method prevents Android lint
		// warnings

		mWebView = (WebView) findViewById(R.id.loginWebView);
		// JavaScript, DOM storage and the database API are enabled so that script-driven pages can
		// run and keep client-side state.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				// WebView reports progress from 0 to 100, and the window progress bar runs from 0
				// to 10000, so 45 becomes 4500.
				setSupportProgress(progress * 100);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			/* allow url loading within our web view */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL here and returning true keeps each followed link inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		// Cookies are accepted so that a site session can persist across the pages visited here.
		CookieManager.getInstance().setAcceptCookie(true);
		mWebView.loadUrl(getSelfHelpLink());
	}
	
	/**
	 * Each branch returns, so the chain behaves as else-if; an ID outside 1 to 5 yields null.
	 */
	private String getSelfHelpLink() {
		
		if(mSelfHelpLinkID == 1) {
			
			return "http://www.health-provider.example/individuals/self-pay-treatments/on-demand";
			
		} if(mSelfHelpLinkID == 2) {
			
			return "http://www.health-provider.example/individuals/health-information/healthy-mind";
			
		} if(mSelfHelpLinkID == 3) {
			
			return "http://www.health-provider.example/individuals/health-information";
			
		} if(mSelfHelpLinkID == 4) {
			
			return "http://www.health-provider.example/individuals/health-information/tools-calculators";
			
		} if(mSelfHelpLinkID == 5) {
			
			return mSelfHelpCustomURL;
			
		} else {
			
			return null;
		}
	}
	
	/**
	 * Uses the same ID mapping as getSelfHelpLink but returns string resources; ID 5 uses a
	 * different resource from IDs 1 to 4.
	 */
	private String getCustomTitle() {
		
		if(mSelfHelpLinkID == 1) {
			
			return getString(R.string.self_help_title_1);
			
		} if(mSelfHelpLinkID == 2) {
			
			return getString(R.string.self_help_title_2);
			
		} if(mSelfHelpLinkID == 3) {
			
			return getString(R.string.self_help_title_3);
			
		} if(mSelfHelpLinkID == 4) {
			
			return getString(R.string.self_help_title_4);
			
		} if(mSelfHelpLinkID == 5) {
			
			return getString(R.string.eap_title);
			
		} else {
			
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The Up button closes this screen instead of navigating to a parent activity.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Back navigates the WebView only while it has history; on the first page the key
			// falls through to the default handling.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
