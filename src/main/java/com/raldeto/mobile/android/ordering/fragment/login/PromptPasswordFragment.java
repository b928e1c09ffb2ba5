/*
 * Re-asks the stored user for their password in a dialog and posts an authentication request on
 * the event bus. The OK button reads the saved user name and the typed password and builds a
 * request with the device locale. It then disables the whole view and shows the spinner until a
 * success or failure event arrives on the main thread. On success the returned tokens go through
 * the keystore manager into shared preferences, and the listener gets the password before the
 * dialog closes. On failure the view is re-enabled, any error is shown, the listener is told and
 * the dialog closes.
 */
package com.raldeto.mobile.android.ordering.fragment.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ConsumptionMainActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.KeystoreManager;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.request.AuthRequest;

import tracing.ClickTracer;

public class PromptPasswordFragment extends BaseEventFragment implements View.OnClickListener {

	/**
	 * Sets the enabled state on the view and, when it is a group, recursively on every descendant.
	 * Disabling the root therefore also blocks the buttons and the password field while a request
	 * runs.
	 */
	public static void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Found in onCreateView and made visible once a request is posted; the dialog is dismissed
	 * rather than the spinner hidden.
	 */
	ProgressBar progressBar;

	/**
	 * Optional callback set through setListener; while null, the outcome only dismisses the
	 * dialog.
	 */
	OnPromptPasswordListener listener = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks the dialog window to show the soft keyboard as it opens, so the password can be
		// typed at once.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	@Override
	public void onClick(View v) {

		ClickTracer.onClickEnter(v);
		try {

			if (v.getId() == R.id.dismissButton) {
				dismiss();
			} else if (v.getId() == R.id.okButton) {
				SharedPreferences prefs = ((HlMainApplication) getActivity().getApplicationContext())
						.getSharedPreferences();

				// With no stored user name there is nobody to re-authenticate, so the else branch
				// only dismisses.
				String username = prefs.getString("loggedUserName", null);
				if (username != null) {
					String password = ((TextView) getView().findViewById(R.id.passwordEditText)).getText().toString();
					// Blank input sends nothing and leaves the dialog open; for example "   "
					// trims to length 0 and is ignored.
					if (password != null && password.length() > 0 && password.trim().length() > 0) {

						// The language tag swaps underscores for hyphens, so a locale of en_US is
						// sent as en-US.
						AuthRequest requestObject = new AuthRequest(
								username,
								((TextView) getView().findViewById(R.id.passwordEditText)).getText().toString(),
								getActivity().getApplicationContext().getResources().getConfiguration().locale
										.toString().replace("_", "-"));

						getEventBus().post(new AuthRequestEvent(requestObject));
						// Disabling after posting stops a second tap from sending a duplicate
						// request; only the failure handler re-enables the view.
						enableDisableView(getView(), false);
						progressBar.setVisibility(View.VISIBLE);
					}
				} else
					dismiss();
			}
		} finally {
			ClickTracer.onClickExit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_prompt_password, null);
		v.findViewById(R.id.dismissButton).setOnClickListener(this);
		v.findViewById(R.id.okButton).setOnClickListener(this);
		// Removes the dialog title bar. Window.requestFeature must be called before the dialog
		// content is set, which places it here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		progressBar = (ProgressBar) v.findViewById(R.id.waitProgressBar);
		return v;
	}

	/**
	 * Runs on the main thread after a successful login and stores each token under its own secure
	 * preference key.
	 */
	public void onEventMainThread(AuthResponseSuccessEvent event) {

		SharedPreferences prefs = ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences();
		KeystoreManager mgmtr = ((HlMainApplication) getActivity().getApplicationContext()).getKeystoreManager();

		mgmtr.saveSecurePreference(prefs, "PREFERENCE_AT", event.getAuthResp().getData().getToken());
		mgmtr.saveSecurePreference(prefs, "PREFERENCE_WT", event.getAuthResp().getData().getAspxAuth());
		mgmtr.saveSecurePreference(prefs, "PREFERENCE_RT", event.getAuthResp().getData()
				.getRefreshToken());
		// The seamless token is stored only when both it and the authenticated user exist, with
		// the user's membership DS type appended as a BrowseScheme parameter.
		if (event.getAuthResp().getData().getSeamlessToken() != null
				&& ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() != null) {
			HlUser user = (HlUser)((HlMainApplication) getActivity().getApplicationContext())
					.getAuthTenticatedUser();

			mgmtr.saveSecurePreference(prefs, "PREFERENCE_ST", event.getAuthResp().getData()
					.getSeamlessToken().toString()
					+ "&BrowseScheme=" + user.getMemberShip().getDsType());
		}

		// Outside the consumption activity, the per-user flag "<userId>_enteredConsumption" is
		// reset to false; commit writes synchronously.
		if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() != null)
			if (!(getActivity() instanceof ConsumptionMainActivity))
				prefs.edit().putBoolean(((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser().getId()
							+ "_enteredConsumption", false).commit();

		// The password is read back from the still-open field, so this has to run before dismiss.
		if (listener != null)
			listener.onAuthOK(((TextView) getView().findViewById(R.id.passwordEditText)).getText().toString());
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void setListener(OnPromptPasswordListener listener) {
		this.listener = listener;
	}

	/**
	 * Re-enables the controls disabled in onClick, then shows any returned error through the host,
	 * which must be an HlAbstractActivity for the cast to succeed.
	 */
	public void onEventMainThread(AuthResponseFailEvent event) {

		enableDisableView(getView(), true);
		if (event.getErrorResponse() != null)
			((HlAbstractActivity) getActivity()).showError(event.getErrorResponse());

		if (listener != null)
			listener.onAuthFailed();
		dismiss();
	}

	/**
	 * Outcome of the re-authentication; onAuthOK receives the password that was typed.
	 */
	public interface OnPromptPasswordListener {
		public void onAuthOK(String password);

		public void onAuthFailed();
	}

}
