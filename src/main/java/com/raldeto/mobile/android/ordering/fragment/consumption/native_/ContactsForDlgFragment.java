/*
 * Dialog listing the operators of the current nutrition club so one can be chosen. The club id
 * comes from shared preferences, and the operator list is fetched once from NutritionClubsManager
 * when the view is created. Choosing an operator posts a DistributorSelectedEvent with false as
 * its flag and dismisses the dialog. The close text only dismisses.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.DistributorSelectedEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.DistributorAdapter;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.member.Operator;

public class ContactsForDlgFragment extends BaseEventFragment implements View.OnClickListener {  	
  	private NutritionClubsManager nutritionClubsManager;	
  	private CheckOutManager checkoutManager;
	
	RecyclerView operatorsRecyclerView;
	DistributorAdapter distributorAdapter;
	

	String nutritionClub;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onClick(View v) {
		// Only the close text is wired to this listener; operator choices go through the adapter's
		// callback.
		if (v.getId()==R.id.closeText) {
			dismiss();
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_select_contacts_for_dlg, null);  
		// Same key as the other screens: "nutritionClubId_" + user id + "_" + locale code. With no
		// stored value, the empty string is passed on to getOperators.
		nutritionClub = ((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + 
				                                                                ((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser().getId()+"_"+
				                                                                ((HlMainApplication)getActivity().getApplicationContext()).getLocaleCode(), "");		
		nutritionClubsManager = ((HlMainApplication)getActivity().getApplicationContext()).getNutritionClubsManager();
			
		
		operatorsRecyclerView = (RecyclerView)rootView.findViewById(R.id.operatorsRecyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		operatorsRecyclerView.setLayoutManager(layoutManager);
		operatorsRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Operators are read once here, and the adapter gets that list as it stands when the view
		// is created.
		distributorAdapter = new DistributorAdapter(getActivity().getApplicationContext(),
				                                                    nutritionClubsManager.getOperators(nutritionClub),
                                                                    new DistributorAdapter.OnItemSelectedListener() {
			                                                          @Override
			                                                          public void onOperatorSelected(Operator operator) {
				                                                         // The event is posted before dismiss, while the
				                                                         // fragment is still attached.
				                                                         getEventBus().post(new DistributorSelectedEvent(operator, false));		
				                                                         dismiss();
			                                                          }
		                                                              },true);
		operatorsRecyclerView.setAdapter(distributorAdapter);
		rootView.findViewById(R.id.closeText).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {		
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Transparent background so the dialog layout's own shape shows. This requires the
		// fragment to be shown as a dialog.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
	}
	

}
