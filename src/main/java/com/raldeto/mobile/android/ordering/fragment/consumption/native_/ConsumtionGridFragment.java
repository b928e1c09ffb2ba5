/*
 * Shows the current nutrition club's consumption plans in a RecyclerView that can be switched
 * between a five-column grid and a vertical list, with long-press drag, a search box and a refresh
 * button. onCreateView inflates the layout, looks up the shared plans manager and the club id, and
 * wires the buttons, the search view and the swipe layout. onViewCreated then loads the club's
 * plans into the manager and wraps a ConsumptionPlanAdapter in a drag-drop manager before
 * attaching both to the grid. Switching layout in onClick rebuilds the adapter and replaces the
 * drag manager, so wrapperAdapter must always be the wrapped form of the current adapter.
 * Event-bus callbacks redraw through that wrapper, and picking a plan either posts an event or
 * opens the management screen, behind a password prompt when operator login is on.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ManageConsumptionActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.ConsumptionSelectedEvent;
import com.raldeto.mobile.android.ordering.event.database.ConsumptionPlansUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.CheckOutItemChangedEvent;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionDeletedEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.ConsumptionPlanAdapter;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.ConsumptionSelectListener;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.data.ConsumptionPlansManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

public class ConsumtionGridFragment extends BaseDialogFragment implements ConsumptionSelectListener, View.OnClickListener, SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {
	private static final int DEFAULT_COLUMNS_LARGE = 4;
	/**
	 * Column count for the grid, used both at start-up and when the module button is pressed.
	 */
	private static final int DEFAULT_COLUMNS_XLARGE = 5;
	/**
	 * Long-press time in milliseconds before a drag starts.
	 */
	private static final int DEFAULT_LONG_PRESS_DRAG_TIME = 780;
	private ImageButton consumptionGridReorderButton,consumptionGridModuleButton,consumptionGridRefreshButton;
	/**
	 * Club id read from shared preferences in onCreateView; falls back to an empty string when no
	 * value is stored for this user and locale.
	 */
	private String nutritionClub;
	private View fragmentView;
    private ConsumptionPlansManager consumptionPlansManager;
    private RecyclerView grid;
	private RecyclerViewDragDropManager dragManager;
	private ConsumptionPlanAdapter adapter;
	/**
	 * Drag-drop wrapped form of adapter; this, not adapter, is what the grid holds and what the
	 * event handlers notify.
	 */
	private RecyclerView.Adapter wrapperAdapter;
	private RecyclerView.LayoutManager gridLayoutManager;
  	SwipeRefreshLayout mSwipeRefreshLayout; 	
  	SearchView consumptionSearchView;
  	
  	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}
	
	/**
	 * Refilters the adapter on every keystroke; returning false leaves the SearchView's default
	 * handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String s) {		
		adapter.filterData(s);
		return false;
	}
	@Override
	public void onRefresh() {
		
	}
    /**
     * Builds a new manager on each call, so a replaced one can be released independently. A drag
     * starts only after a 780 ms long press, never on plain movement. The item is drawn at 80%
     * opacity, 1.3x scale and 15 degrees of rotation. The cast needs material_shadow_z3 to be a
     * nine-patch, or it throws ClassCastException.
     */
    private RecyclerViewDragDropManager getDragDropManager() {
		RecyclerViewDragDropManager dragMgr = new RecyclerViewDragDropManager();
		dragMgr.setDraggingItemShadowDrawable((NinePatchDrawable) androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
		dragMgr.setInitiateOnLongPress(true);
		dragMgr.setInitiateOnMove(false);
		dragMgr.setLongPressTimeout(DEFAULT_LONG_PRESS_DRAG_TIME);
        dragMgr.setDragStartItemAnimationDuration(250);
        dragMgr.setDraggingItemAlpha(0.8F);
        dragMgr.setDraggingItemScale(1.3F);
        dragMgr.setDraggingItemRotation(15f);
		return dragMgr;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_consumtion_grid, container,false);  
		// The plans manager lives on the application, so the filter text and extra items set here
		// are seen by every user of that manager.
		consumptionPlansManager = ((HlMainApplication)getActivity().getApplicationContext()).getConsumptionPlansManager();
		consumptionGridReorderButton = (ImageButton)fragmentView.findViewById(R.id.consumptionGridReorderButton);
		consumptionGridModuleButton = (ImageButton)fragmentView.findViewById(R.id.consumptionGridModuleButton);
		consumptionGridRefreshButton = (ImageButton)fragmentView.findViewById(R.id.consumptionGridRefreshButton);
		consumptionGridReorderButton.setOnClickListener(this);
		consumptionGridModuleButton.setOnClickListener(this);
		consumptionGridRefreshButton.setOnClickListener(this);

		// The module icon starts in its selected state because onViewCreated starts with the grid
		// layout.
		consumptionGridModuleButton.setImageResource(R.drawable.ic_view_module_black);
		// Key is "nutritionClubId_" + user id + "_" + locale code; for user 42 and locale en it is
		// "nutritionClubId_42_en". Needs an authenticated user, or getId() throws.
		nutritionClub = ((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + 
                ((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser().getId()+"_"+
                ((HlMainApplication)getActivity().getApplicationContext()).getLocaleCode(), "");		  
		
		consumptionSearchView = (SearchView)fragmentView.findViewById(R.id.consumptionSearchView);
		consumptionSearchView.setOnQueryTextListener(this);
		consumptionSearchView.setQueryHint(getString(R.string.ntv_nc_search_consumptions_hint)); 
		// Expanding the field and then clearing focus shows the search box open without raising
		// the keyboard.
		consumptionSearchView.setIconified(false);
		consumptionSearchView.clearFocus();
		ImageView closeButton = (ImageView)consumptionSearchView.findViewById(R.id.search_close_btn);
		// Replaces the close button's handling. Setting an empty query without submitting (false)
		// fires onQueryTextChange with "", which removes the filter, and then focus is dropped.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consumptionSearchView.setQuery("", false);
				consumptionSearchView.clearFocus();
			}
		});
		
		// search_src_text is the appcompat SearchView's inner EditText; recoloured here because
		// the widget exposes no text colour setter.
		EditText txtSearch = ((EditText) consumptionSearchView.findViewById(R.id.search_src_text));
		txtSearch.setTextColor(getResources().getColor(R.color.common_black));
		txtSearch.setHintTextColor(getResources().getColor(R.color.common_gray));

		mSwipeRefreshLayout = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);		
		mSwipeRefreshLayout.setColorSchemeResources(R.color.common_blue_dark);
		return fragmentView;
	}
	
	/**
	 * The module button gets the grid cell layout; any other id, in practice the reorder button,
	 * gets the vertical row layout.
	 */
	private int getGridLayoutId(int buttonId) {
		if (R.id.consumptionGridModuleButton==buttonId) {
			return R.layout.list_grid_item;
		}
		else {
			return R.layout.list_grid_vertical_item;
		}
	}
	
	
	/**
	 * Swaps which of the two icons shows as selected and returns the matching layout manager: a
	 * vertical list for reorder, a five-column grid for module. Any other id, or an exception
	 * while setting icons, yields null.
	 */
	private RecyclerView.LayoutManager getGridLayoutManager(int buttonId) {
		try {
			if (buttonId==R.id.consumptionGridReorderButton) {
				consumptionGridModuleButton.setImageResource(R.drawable.ic_view_module);
				consumptionGridReorderButton.setImageResource(R.drawable.ic_reorder_black);	
				return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			}
			else if (buttonId==R.id.consumptionGridModuleButton) {
				consumptionGridModuleButton.setImageResource(R.drawable.ic_view_module_black);
				consumptionGridReorderButton.setImageResource(R.drawable.ic_reorder);	
				return new GridLayoutManager(getContext(), DEFAULT_COLUMNS_XLARGE, GridLayoutManager.VERTICAL, false);
			}
		} catch (Exception e) {
		}	
		return null;
	}
		
	private boolean supportsViewElevation() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Refresh reloads the plans through the application's loading dialog. The cast throws if
		// the plans manager is not an AbstractManager.
		if (v.getId()==R.id.consumptionGridRefreshButton) {
	        ((HlMainApplication)getActivity().getApplicationContext()).getLoadingDataDialogManager().loadData(getContext(), (AbstractManager) consumptionPlansManager);
		}
		else {
	    	// The layout manager is set first, then a new adapter with the item layout for the
	    	// pressed button. The old drag manager is released before its replacement wraps the
	    	// new adapter and attaches, so only one manager handles the grid's touches.
	    	gridLayoutManager = getGridLayoutManager(v.getId());
	    	grid.setLayoutManager(gridLayoutManager);	
			adapter = new ConsumptionPlanAdapter(getActivity().getApplicationContext(),consumptionPlansManager, this, getGridLayoutId(v.getId()));
			dragManager.release();
			dragManager = getDragDropManager();
			wrapperAdapter = dragManager.createWrappedAdapter(adapter);
			grid.setAdapter(wrapperAdapter); // requires *wrapped* adapter
			dragManager.attachRecyclerView(grid);	
		}		
	}
	
	/**
	 * Reads "<userId>_loginAsOperator", which counts as true when absent. When true, the intent
	 * starts only from onAuthOK; a failed prompt does nothing, and the returned club code is
	 * ignored.
	 */
	protected void openPromptDialogInCase(final Intent activityIntent) {
		boolean needsOperator = ((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().getBoolean(
					((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_loginAsOperator",true);
		if (needsOperator) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			PromptPasswordFragment promptDlg = new PromptPasswordFragment();
			promptDlg.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {
				@Override
				public void onAuthOK(String clubCode) {
					getActivity().startActivity(activityIntent);				
				}

				@Override
				public void onAuthFailed() {

				}
			});
			promptDlg.show(fm, "Sample Fragment");
		}
		else {
			getActivity().startActivity(activityIntent);				
		}
	}
	
	
    /**
     * Adds the manager's extra items before redrawing, so the adapter reads the updated list.
     */
    public void onEventMainThread(ConsumptionPlansUpdatedEvent event) {
    	consumptionPlansManager.addExtraItems();
    	wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Redrawn here because onConsumptionSelect posts this same event after a plan is tapped.
     */
    public void onEventMainThread(ConsumptionSelectedEvent event) {
    	wrapperAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(CheckOutItemChangedEvent event) {
        wrapperAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ConsumptionDeletedEvent event) {
        wrapperAdapter.notifyDataSetChanged();
    }
  
	/**
	 * Runs after onCreateView, so consumptionPlansManager, nutritionClub and consumptionSearchView
	 * are already set.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		grid = (RecyclerView)(fragmentView.findViewById(R.id.consumptionGrid));			
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		gridLayoutManager = new GridLayoutManager(getContext(), DEFAULT_COLUMNS_XLARGE, GridLayoutManager.VERTICAL, false);		
		dragManager = getDragDropManager();
		// Loads the club's plans into the manager before the adapter is built, since the adapter
		// reads its data from the manager.
		consumptionPlansManager.getByNcId(nutritionClub);
		adapter = new ConsumptionPlanAdapter(getActivity().getApplicationContext(),consumptionPlansManager, this, R.layout.list_grid_item);
		wrapperAdapter = dragManager.createWrappedAdapter(adapter);
		// DraggableItemAnimator animates items while the drag manager moves them.
		DraggableItemAnimator animator = new DraggableItemAnimator();
    	grid.setLayoutManager(gridLayoutManager);
    	grid.setAdapter(wrapperAdapter);
    	grid.setItemAnimator(animator);
        supportsViewElevation();		
		// Enable dragging on the grid
        dragManager.attachRecyclerView(grid);
        // Hides any keyboard opened for the search view when the fragment appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(consumptionSearchView.getWindowToken(), 0);
	}

	@Override
	public void onConsumptionSelect(ConsumptionPlan consumptionPlan, int position) {
		// CONSUMPTION plans are posted with their adapter position; any other type opens
		// ManageConsumptionActivity through openPromptDialogInCase.
		if ((consumptionPlan.getType()==ConsumptionPlan.Type.CONSUMPTION)) {
			((HlAbstractActivity)getActivity()).getEventBus().post(new ConsumptionSelectedEvent(consumptionPlan, position));
		}
		else {
			openPromptDialogInCase(new Intent(getActivity(), ManageConsumptionActivity.class));
		}		
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
        // Clears the filter on the shared manager, so a search typed here does not stay applied to
        // its next user.
        consumptionPlansManager.setTextToSearch(null);
	}
}
