/*
 * Shows the URL from the Url extra in a WebView built in code, with no layout resource.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;

/**
 * Shows the web page given in the "Url" extra, for instance from a push notification.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps the pages that links open inside this WebView rather than
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
