/*
 * Cordova activity that builds its web view from the SystemWebView in activity_main and optionally
 * applies a BackgroundColor preference. It sets an "os=android" cookie for a fixed server, then
 * loads a fixed start page from it. Its click handler has no cases, so a click only gets
 * ClickTracer start and end calls.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import org.apache.cordova.CordovaActivity;
import com.raldeto.mobile.android.ordering.R;

import tracing.ClickTracer;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class TestActivity extends CordovaActivity implements View.OnClickListener {

	/**
	 * Cookie in name=value form, set for the server before the first page load.
	 */
	public static final String COOKIE_SO = "os=android";

	@Override
	public void onClick(View view) {
		ClickTracer.trackClickStart(view);
		try {
			switch (view.getId()) {


			}
		} finally {
			ClickTracer.trackClickEnd();
		}

	}

	@Override
	protected void createViews() {
		// The color is applied only when the preference key is present; otherwise the web view
		// keeps its own background.
		if (this.preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
			// Background of activity:
			this.appView.getView().setBackgroundColor(backgroundColor);
		}

		this.appView.getView().requestFocusFromTouch();

	}

	/**
	 * Called by Cordova during init; it looks up the SystemWebView in the layout, which exists
	 * only after setContentView.
	 */
	@Override
	protected CordovaWebView makeWebView() {
		SystemWebView webView = (SystemWebView) findViewById(R.id.cordovaWebView);

		return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before super.init(), because init calls makeWebView, which needs the inflated
		// cordovaWebView.
		setContentView(R.layout.activity_main);

		super.init();

		launchUrl = "http://app.example:28080/hlcordova/index.html";

		// set the OS cookie for the test domain
		String urlString = "http://app.example:28080/";
		String cookie = COOKIE_SO;
		// Set before loadUrl so the first request to that server already carries the cookie.
		CookieManager.getInstance().setCookie(urlString, cookie);

		loadUrl(launchUrl);

	}
}
