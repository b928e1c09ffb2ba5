/*
 * Dialog that lists the contacts handed to it through setContacts and lets the user pick one to
 * overwrite. setContacts must be called before onCreateView, because the adapter is built from the
 * list reference held at that moment. The overwrite button posts an OverwriteContactEvent carrying
 * the adapter's selected contact and closes the dialog. The close text simply dismisses.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.contact.OverwriteContactEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.DuplicatedContactAdapter;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;

import java.util.List;

public class ContactDuplicatedFragment extends BaseEventFragment implements View.OnClickListener {  

  	private NutritionClubsManager nutritionClubsManager;	
  	
	/**
	 * Set only through setContacts; stays null if that is never called.
	 */
	List<Contact> contacts;
	
	RecyclerView contactsRecyclerView;
	DuplicatedContactAdapter contactAdapter;
	
	Button overwriteButton;
	String nutritionClub;

	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.closeText) {
			dismiss();
			return;
		}
		else if (v.getId()==R.id.overwriteButton) {
			// With no contact selected nothing is posted and the dialog stays open.
			Contact contact = contactAdapter.getSelected();
			if (contact != null) {
				getEventBus().post(new OverwriteContactEvent(contact));
				dismiss();
			}
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's layout parameters are not applied from a
		// container.
		View rootView = inflater.inflate(R.layout.fragment_contact_duplicated_dlg, null);  
		nutritionClub = ((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + 
				                                                               ((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser().getId()+"_"+
				                                                               ((HlMainApplication)getActivity().getApplicationContext()).getLocaleCode(), "");
		nutritionClubsManager = ((HlMainApplication)getActivity().getApplicationContext()).getNutritionClubsManager();
		rootView.findViewById(R.id.overwriteButton).setOnClickListener(this);
		rootView.findViewById(R.id.closeText).setOnClickListener(this);
		contactsRecyclerView = (RecyclerView)rootView.findViewById(R.id.contactsRecyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		contactsRecyclerView.setLayoutManager(layoutManager);
		contactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The per-item callback does nothing; the choice is read with getSelected() when overwrite
		// is pressed.
		contactAdapter = new DuplicatedContactAdapter(getActivity().getApplicationContext(), contacts,new DuplicatedContactAdapter.OnItemSelectedListener() {
																				   @Override
																				   public void onOperatorSelected(Contact contact) {
																				   }
			                                                                   },false);
		contactsRecyclerView.setAdapter(contactAdapter);
		return rootView;
	}

	@Override
	public void onResume() {		
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Transparent window background so only the layout's own shape shows. getDialog() must be
		// non-null here, so the fragment has to be shown as a dialog.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
    public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	

}
