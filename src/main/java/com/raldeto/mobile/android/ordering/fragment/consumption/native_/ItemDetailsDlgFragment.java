/*
 * Shows one consumption plan in a dialog where the user edits its quantity and, for each
 * consumption item, picks a flavor from an expandable list. The minus and plus clicks change a
 * working quantity and write it into the quantity field. That field's text watcher parses the
 * text, clamps it and stores it back into the working quantity, and typed text goes through the
 * same watcher. Flavor taps only mark choices on the plan's flavor objects, and nothing reaches
 * the plan until save, which stores the quantity, swaps items to their selected flavors' products,
 * recomputes plan volume and posts an update event.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Locale;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.ConsumptionUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.RemoveItemFromChecOutEvent;
import com.raldeto.mobile.android.ordering.event.network.UpdateItemFromChecOutEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.ItemsFlavorsAdapter;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.model.catalog.Product;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.Flavor;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import decoration.DividerDecoration;
import decoration.NinePatchDecoration;

import tracing.ClickTracer;


public class ItemDetailsDlgFragment extends BaseEventFragment implements
		View.OnClickListener {

	/**
	 * Plan being edited; it must be set through setConsumptionPlan before the view is created,
	 * since onCreateView reads its items directly.
	 */
	ConsumptionPlan consumptionPlan;
	/**
	 * Working quantity shown in the quantity field; it reaches the plan only when save is clicked,
	 * so remove and close leave the plan's quantity as it was.
	 */
	float quantity;
	/**
	 * Bounds the text watcher clamps typed values to; plus also caps at MAX_VALUE, while minus
	 * only keeps the value above zero.
	 */
	public static final double MIN_VALUE = 0.01;
	public static final int MAX_VALUE = 100;
	private EditText quantityText;
	private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private ItemsFlavorsAdapter mAdapter;
	private RecyclerView.Adapter mWrappedAdapter;
	private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
	
	public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
		this.consumptionPlan = consumptionPlan;
		
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		ClickTracer.enterClick(v);
		try {
			if (v.getId() == R.id.minusLayout) {
				if (consumptionPlan != null) {
					// Decrements only while the result stays positive, so 1 stays 1 and 0.5 stays
					// 0.5, while 2.5 becomes 1.5.
					if ((this.quantity - 1) > 0) {
						this.quantity = this.quantity - 1;
					}

				}
				// Fractional quantities show two decimals with a dot separator, which the watcher
				// can parse, and whole ones show none: 2.5 shows "2.50" and 3 shows "3".
				if (quantity % 1 != 0) {
					((EditText) getView().findViewById(R.id.quantityText))
							.setText(String.format(Locale.ROOT, "%.2f", quantity));
				} else {
					((EditText) getView().findViewById(R.id.quantityText))
							.setText(String.format(((HlMainApplication) getActivity()
									.getApplicationContext()).getLocale(), "%d", (int) quantity));
				}

			} else if (v.getId() == R.id.plusLayout) {
				this.quantity = this.quantity + 1;
				// Caps at MAX_VALUE: 99.5 plus 1 gives 100.5, which is stored as 100.
				if (quantity > MAX_VALUE) {
					quantity = MAX_VALUE;
				}
				// Setting the text here also runs the quantity watcher, so quantity ends up as
				// whatever that watcher parses from the shown text.
				if (quantity % 1 != 0) {
					((EditText) getView().findViewById(R.id.quantityText))
							.setText(String.format(Locale.ROOT, "%.2f", quantity));
				} else {
					((EditText) getView().findViewById(R.id.quantityText))
							.setText(String.format(((HlMainApplication) getActivity()
									.getApplicationContext()).getLocale(), "%d", (int) quantity));
				}

			} else if (v.getId() == R.id.addItemButton) {
				final FragmentManager fm = getActivity()
						.getSupportFragmentManager();

				// Opens a second dialog on the same plan, shown with an empty tag.
				AddAdditionalItemDlgFragment dialogFragment = new AddAdditionalItemDlgFragment();
				dialogFragment.setConsumptionPlan(consumptionPlan);
				dialogFragment.show(fm, "");

			} else if (v.getId() == R.id.removeButton) {
				// Posts the removal and dismisses without storing the working quantity.
				getEventBus().post(new RemoveItemFromChecOutEvent(consumptionPlan));
				dismiss();
			} else if (v.getId() == R.id.saveButton) {
				// The quantity is stored before the flavors are applied and before the update
				// event is posted, so the posted plan already carries it.
				consumptionPlan.setQuantity(quantity);
				saveFlavors();
				getEventBus().post(new UpdateItemFromChecOutEvent(consumptionPlan));
				dismiss();
			} else if (v.getId() == R.id.closeText) {
				dismiss();
			}
		} finally {
			ClickTracer.exitClick();
		}

	}

	/**
	 * For every selected flavor whose id differs from its item's current sku, the catalog product
	 * for that id replaces the item's sku, description, serving type and per-serving volume, earn
	 * base and price. Because the sku changes inside the loop, later flavors of the same item are
	 * compared with the new sku.
	 */
	private void saveFlavors() {
		CatalogManager_ catalogManager = ((HlMainApplication) getActivity()
				.getApplicationContext()).getCatalogManager();
		for (ConsumptionItem item : consumptionPlan.getConsumptionItems()) {
			if (item.getFlavors() != null) {
				for (Flavor flavor : item.getFlavors()) {
					if (!item.getItem().equals(flavor.getId())) {
						if (flavor.isSelected()) {
							// The catalog lookup uses the app's locale code with underscores
							// turned into hyphens, so "en_US" becomes "en-US"; a null product
							// leaves the item unchanged.
							Product product = catalogManager.getProduct(((HlMainApplication) getActivity()
									.getApplicationContext()).getLocaleCode().replace("_","-"), flavor.getId());
							if(product != null){
								item.setItem(product.getSku());
								item.setItemDescription(product.getName());
								item.setMeasurementType(product.getServingType());
								item.setUnitVolume(product.getVolumePointsPerServing());
								item.setUnitEarnBase(product.getEarnBasePerServing());
								item.setUnitPrice(product.getPricePerServing());
								
								
								// Total volume uses the item's own quantity: 3 servings at 1.5
								// points per serving gives 4.5.
								item.setTotalVolume(product.getVolumePointsPerServing()*item.getQuantity());

								// Plan volume is recomputed after each swap so it reflects the new
								// unit volumes.
								updateConsumptionValues(consumptionPlan);
							}
							
						}
					}
				}
			}

		}
		
	}
	
	/**
	 * Sets plan volume to the sum of quantity times unit volume over all items; items of 2 × 1.5
	 * and 1 × 3 give 6. A null plan or item list leaves it untouched.
	 */
	private void updateConsumptionValues(ConsumptionPlan consumptionPlan_) {
		if (consumptionPlan_ !=null && consumptionPlan_.getConsumptionItems() != null){
			float planVolume = 0;
			for (ConsumptionItem i : consumptionPlan_.getConsumptionItems()) {
				planVolume += i.getQuantity()*i.getUnitVolume();
			}
			consumptionPlan_.setPlanVolume(planVolume);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_details_dlg, null);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

		// The flavor list is built only when the plan has items; otherwise the list view is hidden
		// and the adapter and manager fields stay null.
		if (consumptionPlan.getConsumptionItems() != null
				&& consumptionPlan.getConsumptionItems().size() > 0) {
			
			// LinearLayoutManager (LayoutManager)
			mLayoutManager = new LinearLayoutManager(getContext());

			// restore saved state of the expandable item manager
			Parcelable eimSavedState = null;
			// Restores expand and collapse state stored under SAVED_STATE_EXPANDABLE_ITEM_MANAGER
			// when the bundle holds it; null starts with default state.
			if (savedInstanceState != null) {
				eimSavedState = savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER);
			}
			
			
			mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
			// Groups start expanded so every item's flavors are visible without tapping.
			mRecyclerViewExpandableItemManager.setDefaultGroupsExpandedState(true);
			
	        mAdapter = new ItemsFlavorsAdapter(mRecyclerViewExpandableItemManager, consumptionPlan.getConsumptionItems(), consumptionPlan.getConsumptionPlanItems(), new ItemsFlavorsAdapter.OnFlavorSelectedListener() {
				
				@Override
				public void onSelected(ItemsFlavorsAdapter.FlavorParentItem parent) {
					// A flavor whose id already equals its recorded choice is ignored, so tapping
					// the current choice does nothing.
					if (!parent.getFlavor().getItemSelected().equals(parent.getFlavor().getId())){
						// Each item whose sku matches the parent sku records the new flavor as
						// edited, and all of its flavors are unselected and given the new id as
						// their choice.
						for (ConsumptionItem item : consumptionPlan.getConsumptionItems()) {
							if(item.getItem().equals(parent.getParentSku())){
								item.setEditedFlavor(parent.getFlavor());
								
								if (item.getFlavors() != null) {
									for (Flavor flavor : item.getFlavors()) {
										flavor.setSelected(false);
										flavor.setItemSelected(parent.getFlavor().getId());						
									}
								}
							}
						}
						// Selected only after the clearing loop, since that loop would unset it
						// when the chosen flavor is one of the item's flavors.
						parent.getFlavor().setSelected(true);
						// Notifies the wrapped adapter, which is the one the RecyclerView holds.
						mWrappedAdapter.notifyDataSetChanged();
					}
					
				}
			});
			// wrap for expanding
	        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
			
			// animator
			final SimpleItemAnimator animator = new RefactoredDefaultItemAnimator();
			animator.setSupportsChangeAnimations(false);
					
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setAdapter(mWrappedAdapter);
			mRecyclerView.setItemAnimator(animator);
			mRecyclerView.setHasFixedSize(false);
			
			// the shadow decoration is only needed without native view elevation
			if (!supportsViewElevation()) {
			    mRecyclerView.addItemDecoration(new NinePatchDecoration((NinePatchDrawable) androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
			}
			    mRecyclerView.addItemDecoration(new DividerDecoration(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

			mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

		} else {
			mRecyclerView.setVisibility(RecyclerView.GONE);
		}
		return view;
	}
	
	/**
	 * Always returns true, so onCreateView adds only the divider decoration.
	 */
	private boolean supportsViewElevation() {
	    return true;
	}

	/**
	 * Redraws the flavor list when a consumption update event is delivered on the main thread.
	 */
	public void onEventMainThread(ConsumptionUpdatedEvent event) {
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the dialog's size fractions each time the fragment resumes.
		this.setPercentageSize(0.6f, 0.9f);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Transparent window background so only the layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		quantityText = (EditText) view.findViewById(R.id.quantityText);
		
		if (consumptionPlan != null) {
			// The initial text is set before the watcher is added, so it is not clamped.
			quantity = consumptionPlan.getQuantity();
			if (quantity % 1 != 0) {
				quantityText.setText(String.format(Locale.ROOT, "%.2f", quantity));
			} else {
				// Whole quantities show no decimals here, formatted with the default locale rather
				// than the app locale the buttons use.
				quantityText.setText(String.format("%d", (int) quantity));
			}
		}

		quantityText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					// Empty text keeps the last quantity, so clearing the field and then saving
					// stores the previous value.
					if (s.toString() != null && !s.toString().equals("")) {
						// Out-of-range values rewrite the field with the bound, and that setText
						// runs this watcher again, which then accepts the bound: 150 becomes "100"
						// and 0 becomes "0.01".
						if (Double.parseDouble(s.toString()) > MAX_VALUE) {
							quantityText.setText(
									String.valueOf(MAX_VALUE));
							quantity = MAX_VALUE;
						} else if (Double.parseDouble(s.toString()) < MIN_VALUE) {
							quantityText.setText(
									String.valueOf(MIN_VALUE));
							quantity = (float) MIN_VALUE;
						} else {
							quantity = Float.valueOf(s.toString());
						}

					}

				} catch (Exception e) {
					quantityText.setText("1");
					quantity = 1;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// All six controls share onClick, which branches on the view id.
		view.findViewById(R.id.minusLayout).setOnClickListener(this);
		view.findViewById(R.id.plusLayout).setOnClickListener(this);
		view.findViewById(R.id.removeButton).setOnClickListener(this);
		view.findViewById(R.id.addItemButton).setOnClickListener(this);
		view.findViewById(R.id.saveButton).setOnClickListener(this);
		view.findViewById(R.id.closeText).setOnClickListener(this);
	}

}
