/*
 * Shows consumption items as expandable groups whose children are each item's flavors, reading
 * both from the lists given to the constructor. Group rows show the item description and
 * measurement type, plus the quantity from the plan item at the same position when a unit is
 * present. Ids are assigned lazily: when the expandable manager first asks for an id and the model
 * holds 0, a random id is drawn and written back into the model, so later calls return the same
 * value. Tapping a flavor's text or check image hands a FlavorParentItem (the flavor plus its
 * group's item) to the listener; the adapter itself never changes selection state. Groups start
 * collapsed.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;
import com.raldeto.mobile.android.ordering.model.consumption.Flavor;

import tracing.ClickTracer;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

import java.util.List;
import java.util.Random;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

/**
 * Expandable adapter that lists consumption items as groups and their flavors as children.
 */
public class ItemsFlavorsAdapter
        extends AbstractExpandableItemAdapter<ItemsFlavorsAdapter.MyGroupViewHolder, ItemsFlavorsAdapter.MyChildViewHolder> {

    private static final String TAG = "MyExpandableItemAdapter";
    /**
     * Group data; getGroupId and getChildId write generated ids back into these items and their
     * flavors.
     */
    List<ConsumptionItem> consumptionItems;
    /**
     * Read by index alongside consumptionItems, so it must have at least as many entries or
     * binding a group fails.
     */
    List<ConsumptionPlanItem> consumptionPlanItems;
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    private OnFlavorSelectedListener onFlavorSelectedListener;
    private View.OnClickListener onClickListener;

    public ItemsFlavorsAdapter(RecyclerViewExpandableItemManager expandableItemManager,
                               List<ConsumptionItem> consumptionItems,
                               List<ConsumptionPlanItem> planItems, OnFlavorSelectedListener onFlavorSelectedListener) {
        mExpandableItemManager = expandableItemManager;
        this.consumptionItems = consumptionItems;
        this.consumptionPlanItems = planItems;
        this.onFlavorSelectedListener = onFlavorSelectedListener;

        // Expandable adapters require stable IDs.
        setHasStableIds(true);

        // One listener shared by every child row; it relies on the clicked view's tag being the
        // FlavorParentItem set in onBindChildViewHolder.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                // The finally block closes the trace even if the listener throws.
                try {
                    onFlavorSelectedListener.onSelected((FlavorParentItem) v.getTag());
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };
    }

    /**
     * Draws values from 0 to 999 with a new Random on each call until one matches no group's
     * adapter id; flavor ids are not checked here.
     */
    private int generateId() {
        Random random = new Random();
        int id;
        do {
            id = random.nextInt(1000);
        } while (numberExists(id));
        return id;
    }

    private boolean numberExists(int id) {
        for (ConsumptionItem consumptionItem : consumptionItems) {
            if (consumptionItem.getAdapterId() == id)
                return true;
        }
        return false;
    }

    /**
     * Only the flavors of the given group are compared, so flavors in different groups may share
     * an id.
     */
    private boolean childIdExists(int groupPosition, int id) {
        for (Object flavor : consumptionItems.get(groupPosition).getFlavors()) {
            if (((Flavor) flavor).getAdapterID() == id)
                return true;
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        return consumptionItems.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A null flavors list counts as a group with no children.
        if (consumptionItems.get(groupPosition).getFlavors() != null) {
            return consumptionItems.get(groupPosition).getFlavors().size();
        } else {
            return 0;
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return a stable value.
        int adapter_id = consumptionItems.get(groupPosition).getAdapterId();

        // Zero means not yet assigned; writing the drawn id into the item keeps it stable across
        // calls, which setHasStableIds(true) requires.
        if (adapter_id == 0) {
            adapter_id = generateId();
            consumptionItems.get(groupPosition).setAdapterId(adapter_id);
        }
        return adapter_id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return a stable value.
        int adapter_id = ((Flavor) consumptionItems.get(groupPosition).getFlavors().get(childPosition)).getAdapterID();

        // A candidate must clash neither with a group id (rejected inside generateId) nor with a
        // flavor in the same group. Example: group ids {12, 40}, flavor ids {7}; a draw of 40 is
        // redrawn by generateId, 7 is rejected by childIdExists, and 300 is kept.
        if (adapter_id == 0) {
            do {
                adapter_id = generateId();
            } while (childIdExists(groupPosition, adapter_id));
            ((Flavor) consumptionItems.get(groupPosition).getFlavors().get(childPosition)).setAdapterID(adapter_id);
        }

        return adapter_id;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_group_item, parent, false);
        return new MyGroupViewHolder(v);
    }

    @Override
    public ItemsFlavorsAdapter.MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item, parent, false);
        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        final ConsumptionItem consumptionItem = consumptionItems.get(groupPosition);
        // The plan item is taken by the same position as the consumption item.
        final ConsumptionPlanItem consumptionPlanItem = consumptionPlanItems.get(groupPosition);
        holder.mTextView.setText(consumptionItem.getItemDescription());

        holder.measureText.setText(consumptionItem.getMeasurementType());
        // The quantity appears only when there is a unit; a null or empty measurement type clears
        // it, which also wipes text left by a recycled holder.
        if (consumptionItem.getMeasurementType() != null && !consumptionItem.getMeasurementType().equals("")) {
            holder.quantityText.setText(String.valueOf(consumptionPlanItem.getQuantity()));
        } else {
            holder.quantityText.setText("");
        }

        // onCheckCanExpandOrCollapseGroup allows toggling only while the row is clickable and
        // enabled.
        holder.itemView.setClickable(true);


        // The expand indicator is hidden for groups whose flavor list is null or empty.
        if (consumptionItem.getFlavors() != null && consumptionItem.getFlavors().size() > 0) {
            holder.mIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.mIndicator.setVisibility(View.GONE);
        }


        // set background resource (target view ID: container)
        final int expandState = holder.getExpandStateFlags();
        // 0x80000000: state updated flag
        if ((expandState & 0x80000000) != 0) {
            // The background is replaced only when the state-updated bit is set; otherwise the row
            // keeps its current drawable.
            int bgResId;

            // 4: expanded flag
            if ((expandState & 4) != 0) {
                bgResId = R.drawable.bg_group_item_expanded_state;
            } else {
                bgResId = R.drawable.bg_group_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }

    }


    @Override
    public void onBindChildViewHolder(final ItemsFlavorsAdapter.MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        Flavor child = (Flavor) consumptionItems.get(groupPosition).getFlavors().get(childPosition);

        // A new wrapper per bind pairs the flavor with its group's item, so the click listener
        // knows which item the flavor belongs to.
        FlavorParentItem currentItem = new FlavorParentItem();
        currentItem.setFlavor(child);
        currentItem.setParentSku(consumptionItems.get(groupPosition).getItem());
        holder.selectImage.setTag(currentItem);

        holder.selectImage.setOnClickListener(onClickListener);

        holder.mTextView.setTag(currentItem);
        holder.mTextView.setOnClickListener(onClickListener);
        // Both branches set visibility because holders are reused; the check image shows only for
        // selected flavors.
        if (child.isSelected()) {

            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }

        holder.mTextView.setText(child.getName());


        // Child rows always use the normal background, regardless of group state.
        holder.mContainer.setBackgroundResource(R.drawable.bg_item_normal_state);

    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false blocks the expand or collapse for that touch.
        return holder.itemView.isEnabled() && holder.itemView.isClickable();
    }

    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {
        return false;
    }


    /**
     * Lookups run once per holder; a field stays null if the inflated layout has no view with that
     * id.
     */
    public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
        public FrameLayout mContainer;
        public TextView mTextView;
        public TextView measureText;
        public TextView quantityText;
        public ImageView selectImage;

        public MyBaseViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mTextView = (TextView) v.findViewById(android.R.id.text1);
            measureText = (TextView) v.findViewById(R.id.measureText);
            quantityText = (TextView) v.findViewById(R.id.quantityText);
            selectImage = (ImageView) v.findViewById(R.id.selectedImage);
        }
    }

    public static class MyGroupViewHolder extends MyBaseViewHolder {
        public ImageView mIndicator;

        public MyGroupViewHolder(View v) {
            super(v);
            mIndicator = (ImageView) v.findViewById(R.id.indicator);
        }
    }

    public static class MyChildViewHolder extends MyBaseViewHolder {
        public MyChildViewHolder(View v) {
            super(v);
        }
    }


    private interface Expandable {

    }

    /**
     * Used as the tag of a child row's clickable views and passed unchanged to
     * OnFlavorSelectedListener.
     */
    public class FlavorParentItem {
        Flavor flavor;
        String parentSku;


        public Flavor getFlavor() {
            return flavor;
        }

        public String getParentSku() {
            return parentSku;
        }

        public void setFlavor(Flavor flavor) {
            this.flavor = flavor;
        }

        public void setParentSku(String parentSku) {
            this.parentSku = parentSku;
        }
    }

    /**
     * Receives the flavor together with its parent item each time a flavor's text or check image
     * is tapped.
     */
    public interface OnFlavorSelectedListener {
        void onSelected(FlavorParentItem flavor);
    }
}
