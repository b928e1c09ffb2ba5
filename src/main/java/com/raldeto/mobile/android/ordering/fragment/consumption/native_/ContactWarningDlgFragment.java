/*
 * Warning dialog that shows a message with a continue button and, unless setShowEdit(false) was
 * called, an update button. The update button posts an OpenNewCustomerEvent for the first contact
 * in the checkout manager's contact list. The continue button posts a SelectOpertaorGoesToEvent.
 * Both dismiss afterwards. setMessage and setShowEdit must be called before the view is created,
 * since onViewCreated reads them.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.SelectOpertaorGoesToEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenNewCustomerEvent;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;

public class ContactWarningDlgFragment extends BaseEventFragment implements View.OnClickListener {  

  	CheckOutManager checkOutManager;
  	HlMainApplication application;
	String message;	
	TextView messageText;
	LinearLayout continueLayout;
	/**
	 * Defaults to true, so the update button shows unless turned off.
	 */
	boolean showEdit=true;
	
	/**
	 * Changes margins only when the view's layout params support them; values are in pixels, and
	 * requestLayout applies them.
	 */
	private void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onClick(View v) {
		// Needs a non-empty contact list whose first entry is a Contact; an empty list throws
		// IndexOutOfBoundsException.
		if (v.getId()==R.id.updateButton) {
			application.getEventBus().post(
			   new OpenNewCustomerEvent((Contact) checkOutManager.getContactList().get(0),false));
			dismiss();
		}			
		else if (v.getId()==R.id.continueButton) {
			application.getEventBus().post(new SelectOpertaorGoesToEvent());
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_contact_warning_dlg, null);
		application = ((HlMainApplication)getActivity().getApplicationContext());		
		checkOutManager = application.getCheckOutManager();
			
		return rootView;
	}

	@Override
	public void onResume() {		
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Transparent window background lets the layout's own rounded shape show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		view.findViewById(R.id.updateButton).setOnClickListener(this);
		view.findViewById(R.id.continueButton).setOnClickListener(this);


		messageText = (TextView)view.findViewById(R.id.messageText);      
		// A message never set leaves the text view empty.
		messageText.setText(message);
		
		// Without the update button, continue becomes the blue main button with no left margin.
		// Otherwise it is gray and shifted 60 px from the left.
		if (!showEdit) {
			view.findViewById(R.id.updateButton).setVisibility(View.GONE);
			view.findViewById(R.id.continueButton).setBackground(getResources().getDrawable(R.drawable.rounded_blue_button));
			setMargins(view.findViewById(R.id.continueLayout), 0, 0, 0, 0);
		}
		else {
			view.findViewById(R.id.continueButton).setBackground(getResources().getDrawable(R.drawable.rounded_gray_button));
			setMargins(view.findViewById(R.id.continueLayout), 60, 0, 0, 0);
		}
		
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setShowEdit(boolean showEdit) {
		this.showEdit = showEdit;
	}
	
	
	
  

}
