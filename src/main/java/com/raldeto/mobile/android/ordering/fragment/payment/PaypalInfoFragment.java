/*
 * Shows a dialog that explains one card-reader connection type, audio jack or EMV, chosen by the
 * IS_AUDIOJACK argument. onCreateView reads that argument, fills the title and body text and wires
 * three tappable rows. onClick then either opens an external help link or closes the dialog.
 */
package com.raldeto.mobile.android.ordering.fragment.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;

import tracing.ClickTracer;

public class PaypalInfoFragment extends	BaseEventFragment implements OnClickListener {

	private boolean audoJack=true;
	public static final String IS_AUDIOJACK = "isAudioJack"; 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Begin and end are paired through the finally block, so the tracer entry is closed even
		// if starting the browser throws.
		ClickTracer.begin(v);
		try {
			if (v.getId() == R.id.opt1Text) {
				// the first option has no action
			} else if (v.getId() == R.id.opt2Text) {
				// Opens the help link from string resources in whichever app handles ACTION_VIEW
				// for that URI.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.url_paypal_resources_link)));
				startActivity(intent);
			} else if (v.getId() == R.id.closeText) {
				dismiss();
			}
		} finally {
			ClickTracer.end();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_paypal_how_to_connect_dlg, null);

		// Removes the dialog's title bar; getDialog() is dereferenced, so the fragment must be
		// shown as a dialog.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Arguments must be set before the view is built, since getArguments() is used without a
		// null check; a missing key falls back to audio-jack mode.
		audoJack=getArguments().getBoolean(IS_AUDIOJACK, true);
		view.findViewById(R.id.opt1Text).setOnClickListener(this);
		view.findViewById(R.id.opt2Text).setOnClickListener(this);
		view.findViewById(R.id.closeText).setOnClickListener(this);

		if (audoJack) {
			TextView titleText = (TextView) view.findViewById(R.id.titleText);
			titleText.setText(getString(R.string.paypal_audio_info_title));
			TextView infoText = (TextView) view.findViewById(R.id.infoText);
			infoText.setText(getString(R.string.paypal_audio_info));
			// In audio-jack mode the first option row is hidden, leaving only the help link and
			// close rows.
			view.findViewById(R.id.opt1Layout).setVisibility(View.GONE);
		} else {
			TextView titleText = (TextView) view.findViewById(R.id.titleText);
			titleText.setText(getString(R.string.paypal_emv_info_title));
			TextView infoText = (TextView) view.findViewById(R.id.infoText);
			infoText.setText(getString(R.string.paypal_emv_info));
		}

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

}
