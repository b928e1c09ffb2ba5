/*
 * Shows a dialog listing the operators whose ids were passed in through setDistributors, and
 * records the one the user picks. onCreateView resolves each id to an Operator through the
 * nutrition clubs manager and hands the list to the adapter. The selection listener stores that
 * operator's member id as the selected distributor, posts a VolumeGoesToEvent with it and
 * dismisses. The close control only dismisses.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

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
import com.raldeto.mobile.android.ordering.event.VolumeGoesToEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.DistributorAdapter;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import tracing.ClickTracer;

import java.util.ArrayList;
import java.util.List;

public class SelectOperatorForFragment extends BaseEventFragment implements
		View.OnClickListener {

	String nutritionClub;
	RecyclerView operatorsRecyclerView;
	DistributorAdapter distributorAdapter;
	private NutritionClubsManager nutritionClubsManager;
	private CheckOutManager checkoutManager;
	/**
	 * Operator ids to list; they are read once in onCreateView, so they must be set before the
	 * view is created.
	 */
	List<String> distributors;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Returns null for a null or empty id list, otherwise one looked-up Operator per id in the
	 * same order; it depends on nutritionClubsManager, which onCreateView assigns before calling
	 * it.
	 */
	private List<Operator> getDistributors() {
		if (distributors != null && distributors.size() > 0) {
			List<Operator> operators = new ArrayList<Operator>();
			for (String operator : distributors) {
				operators.add(nutritionClubsManager.getOperatorById(operator));
			}
			return operators;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		ClickTracer.enterClick(v);
		try {
			// Only the close control is registered with this listener.
			if (v.getId() == R.id.closeText) {
				this.dismiss();
			}
		} finally {
			ClickTracer.exitClick();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_select_operator_for_dlg,
				null);

		// Reads a stored club id under a key built from "nutritionClubId_", the signed-in user's
		// id, "_" and the locale code, falling back to "" when absent; user 42 in en_US gives
		// "nutritionClubId_42_en_US".
		nutritionClub = ((HlMainApplication) getActivity()
				.getApplicationContext()).getSharedPreferences().getString(
				"nutritionClubId_"
						+ ((HlMainApplication) getActivity()
								.getApplicationContext()).getAuthTenticatedUser()
								.getId() + "_"
						+ ((HlMainApplication) getActivity()
								.getApplicationContext()).getLocaleCode(),
				"");
		// Must be assigned before the adapter is built below, because getDistributors uses it.
		nutritionClubsManager = ((HlMainApplication) getActivity()
				.getApplicationContext()).getNutritionClubsManager();

		operatorsRecyclerView = (RecyclerView) view
				.findViewById(R.id.operatorsRecyclerView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		operatorsRecyclerView.setLayoutManager(layoutManager);
		operatorsRecyclerView.setItemAnimator(new DefaultItemAnimator());
		distributorAdapter = new DistributorAdapter(getActivity()
				.getApplicationContext(), getDistributors(),
				new DistributorAdapter.OnItemSelectedListener() {

					// Records the member id in the operating model manager first, then posts the
					// same id on the app event bus, and only then closes the dialog.
					@Override
					public void onOperatorSelected(Operator operator) {
						
						((HlMainApplication) getActivity()
								.getApplicationContext()).getOperatingModelManager().setDistributorSelected(operator.getMemberId());
						((HlMainApplication) getActivity()
								.getApplicationContext())
								.getEventBus()
								.post(new VolumeGoesToEvent(operator.getMemberId()));
						
						dismiss();

					}
				}, false);
		operatorsRecyclerView.setAdapter(distributorAdapter);

		view.findViewById(R.id.closeText).setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Transparent window background so only the layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
	}

	/**
	 * Stores the list as given; it is read the next time the view is created.
	 */
	public void setDistributors(List<String> distributors) {
		this.distributors = distributors;		
	}

}
