/*
 * Cordova activity that asks for a URL each time it resumes and loads the answer. onResume builds
 * the prompt unless one is already showing. OK stores the entered text as launchUrl, sets the
 * os=android cookie for that URL's host and loads it; Cancel loads launchUrl unchanged.
 * getDomainName turns the entered text into the host for the cookie, and onDestroy dismisses a
 * prompt that is still showing.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.apache.cordova.CordovaActivity;
import com.raldeto.mobile.android.ordering.R;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlTestActivity extends CordovaActivity {

	public static final String COOKIE_SO = "os=android";
	public static final String PARAM_OS = "operative_system=android";
	private Toolbar toolbar;
	/**
	 * Kept so onResume can tell whether a prompt is already on screen and onDestroy can dismiss
	 * it.
	 */
	private AlertDialog alertDialogAndroid;


	/**
	 * Gets the domain name from a url string.
	 *
	 * @param url The url
	 * @return The domain name from url.
	 */
	public static String getDomainName(String url) {
		URI uri = null;
		try {
			uri = new URI(url);
			if (uri.getHost() == null) {
				uri = new URI("http://" + url);
			}
		} catch (URISyntaxException e) {
			// ignore
		}
		return uri != null ? uri.getHost() : "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_cordova);

		super.init();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Without this check, each resume while the prompt is up would build and show another
		// dialog on top.
		if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(UrlTestActivity.this);
		final View viewDialogManual = inflater.inflate(R.layout.prompts, null);

		AlertDialog.Builder alertDialogBuilderManual = new AlertDialog.Builder(UrlTestActivity.this);

		alertDialogBuilderManual.setView(viewDialogManual);

		final EditText userInput = (EditText) viewDialogManual.findViewById(R.id.editTextDialogUserInput);

		// Not cancelable, so back and outside touches cannot close it and one of the two buttons
		// must be pressed.
		alertDialogBuilderManual.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				launchUrl = userInput.getText().toString();
				// set the OS cookie for the entered domain
				final String urlString = "http://" + getDomainName(launchUrl) + "/";
				final String cookie = COOKIE_SO;
				CookieManager.getInstance().setCookie(urlString, cookie);
				loadUrl(launchUrl);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
				// Loads whatever launchUrl already holds: the text from an earlier OK, or the
				// value left by Cordova's init.
				loadUrl(launchUrl);
			}
		});

		// create alert dialog
		alertDialogAndroid = alertDialogBuilderManual.create();
		// show it
		alertDialogAndroid.show();
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed before the parent teardown.
		if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
			alertDialogAndroid.dismiss();
		}
		super.onDestroy();
	}

}
