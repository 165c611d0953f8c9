/*
 * Shows a web page from the intent's url extra under the intent's title, keeps followed links
 * inside the WebView, and keeps its own back stack of visited URLs. onPageFinished records the
 * last loaded URL. A touch on the WebView pushes that URL onto the previous list unless it repeats
 * the top entry. onBackPressed pops the list to reload earlier pages, and leaves the activity once
 * the list is empty.
 */
package com.velridex.bupa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bupa.boost.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewWVActivity extends BupaActivity {

	/**
	 * Start URL from the intent; createWebView loads it once at its end.
	 */
	private String URL = "";
	private WebView mWebView;
	/**
	 * Manual history stack with the newest entry last; entries are pushed on touch, not on page
	 * load.
	 */
	private final List<String> previous = new ArrayList<String>();
	/**
	 * URL of the last page that finished loading; reset to an empty string when the activity is
	 * left by Back.
	 */
	private String mLastUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		URL = getIntent().getStringExtra("url");

		// Must be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_login_wv);

		setActionBarStyle(getIntent().getStringExtra("title"));

		createWebView();
	}

	private void setActionBarStyle(String title) {

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		setTitle(title);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void createWebView() {
		// The SuppressLint annotation on the method prevents Android lint
		// warnings

		mWebView = (WebView) findViewById(R.id.loginWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Scales progress from 0 to 100 up to the window range of 0 to 10000.
				setSupportProgress(progress * 100);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			/* allow url loading within our web view */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Recorded when loading finishes, so a later touch pushes the page the user was on
				// before following a link.
				mLastUrl = url;
			}
		});
		final WhatsNewWVActivity activity = this;
		mWebView.setOnTouchListener((view, motionEvent) -> {
            if (((WebView) view).getHitTestResult() != null) {
                // Ignore duplicates and null URLs
                if (activity.mLastUrl != null) {
                    // Skips the push when the top entry already equals mLastUrl, so several taps
                    // on one page add a single entry. Returning false lets the WebView still
                    // handle the touch.
                    if (!previous.isEmpty() && (previous.get(previous.size() - 1)
                            .equals(mLastUrl))) {
                        return false;
                    }
                    previous.add(mLastUrl);
                }
            }
            return false;
        });

		CookieManager.getInstance().setAcceptCookie(true);
		mWebView.loadUrl(URL);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Removes the page now shown from the top, so Back goes one page earlier. For example,
		// with previous [A, B] and mLastUrl B, B is removed, then A is loaded and popped, leaving
		// an empty list.
		if (!previous.isEmpty() && previous.get(previous.size() - 1).equals(mLastUrl)) {
			previous.remove(previous.size() - 1);
		}
		int size = previous.size();
		if (size > 0) {
			// Reloads the most recent saved page and pops it. The page being shown is dropped
			// from the top first, so a press goes to the previous page.
			mWebView.loadUrl(previous.get(previous.size() - 1));
			previous.remove(size - 1);
		} else {
			// With no history left, mLastUrl is reset and the default Back handling closes the
			// activity.
			previous.clear();
			mLastUrl = "";
			super.onBackPressed();
		}
	}
}
