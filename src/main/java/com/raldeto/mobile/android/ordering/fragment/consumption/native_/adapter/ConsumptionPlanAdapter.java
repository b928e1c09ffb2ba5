/*
 * Binds a list of consumption plans from ConsumptionPlansManager into draggable grid or list rows,
 * and passes row taps to a ConsumptionSelectListener. The manager owns the items, the current
 * search text and their order: filterData rebuilds its contents, onMoveItem reorders them, and the
 * binding methods only read from it. Rows of type CONSUMPTION get a price, a volume line and a
 * coloured shape; any other type gets a muted, dotted-border look. The context given to the
 * constructor must be the HlMainApplication, because binding casts it to read the locale.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.data.ConsumptionPlansManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.util.Formatter;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import tracing.ClickTracer;

/**
 * An adapter for draggable container.
 */
public class ConsumptionPlanAdapter extends RecyclerView.Adapter<ConsumptionPlanAdapter.ConsumptionItemViewHolder>
        implements DraggableItemAdapter<ConsumptionPlanAdapter.ConsumptionItemViewHolder> {

    private static final String TAG = "MyDraggableItemAdapter";

    /**
     * Single source of rows: count, item lookup, search text and moves all go through this
     * manager, so the adapter keeps no list of its own.
     */
    private ConsumptionPlansManager consumptionPlansManager;

    private final ConsumptionSelectListener listener;

    /**
     * Row layout inflated for every view holder; the optional views vpText and leftSideColored are
     * null-checked because findViewById returns null when this layout lacks them.
     */
    private final int layoutId;

    private int mItemMoveMode = 0;

    Context context;

    /**
     * The context must be the HlMainApplication instance, since onBindViewHolder casts it to read
     * the locale; any other context makes that cast throw and the row falls back to the zero-price
     * text.
     */
    public ConsumptionPlanAdapter(Context context, ConsumptionPlansManager dataProvider, ConsumptionSelectListener listener, int layoutId) {
        this.consumptionPlansManager = dataProvider;
        this.listener = listener;
        this.layoutId = layoutId;
        this.context = context;
        // DraggableItemAdapter requires stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true);
    }

    /**
     * The search text is stored before the list is rebuilt so that onMoveItem sees it and blocks
     * reordering; calling this with "" gives a text of length 0, which turns reordering back on.
     */
    public void filterData(String s) {
        consumptionPlansManager.setTextToSearch(s);
        consumptionPlansManager.getBySearch(s);
        consumptionPlansManager.addExtraItems();
        notifyDataSetChanged();
    }

    public ConsumptionPlansManager getDataProvider() {
        return consumptionPlansManager;
    }

    @Override
    public int getItemCount() {
        return consumptionPlansManager.getCount();
    }

    /**
     * Besides returning the plan's id, this stamps a 1-based position on the plan, for example row
     * 0 becomes position 1. It returns 0 when the item is null or the lookup throws.
     */
    @Override
    public long getItemId(int position) {
        try {
            if (consumptionPlansManager.getItem(position) != null) {
                consumptionPlansManager.getItem(position).setPosition(position + 1);
                return consumptionPlansManager.getItem(position).getId();
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Because rows are recycled, each branch resets every view the other branch changes
     * (visibility, text colour, backgrounds), so a row keeps no styling from an earlier binding. A
     * null item leaves the holder's views and stored plan unchanged.
     */
    @Override
    public void onBindViewHolder(ConsumptionItemViewHolder holder, int position) {
        final ConsumptionPlan item = consumptionPlansManager.getItem(position);

        if (item != null) {

            holder.mTextView.setText(item.getTitle().trim());
            holder.mLabelAdded.setText(item.getTitle().trim());

            try {
                if (item.getType() == ConsumptionPlan.Type.CONSUMPTION) {
                    // The currency string is prefixed to a two-decimal pattern formatted with the
                    // app locale, so a price of 12.5 becomes the currency symbol followed by
                    // "12.50" (or "12,50" in a comma locale).
                    holder.mAmountText.setText(String.format(((HlMainApplication) context).getLocale(), context.getString(R.string.gbl_currency) + "%.2f", item.getPlanPrice()));
                    holder.mAmountText.setVisibility(View.VISIBLE);

                    if (holder.vpText != null) {
                        holder.vpText.setText(holder.vpText.getContext().getString(R.string.gbl_vp) + " " + Formatter.formatCurrencyString(item.getPlanVolume()));
                        holder.vpText.setVisibility(View.VISIBLE);
                    }


                    holder.mTextView.setTextColor(holder.mTextView.getContext().getResources().getColor(R.color.common_blue_light));

                    if (holder.leftSideColored != null)
                        holder.leftSideColored.setVisibility(View.VISIBLE);

                    // One shape serves either the left colour strip or the title background,
                    // depending on which view this layout has.
                    GradientDrawable shape = new GradientDrawable();

                    float radius = 6.0f;
                    float[] radii = {0, 0, 0, 0, 0, 0, 0, 0};

                    // With a colour code, the strip gets only its left corners rounded (top-left
                    // and bottom-left, radius 6); without a strip, the title gets its top corners
                    // rounded and white text so it stays readable on the colour.
                    if (item.getColorCode() != null && item.getColorCode().length() > 0) {
                        if (holder.leftSideColored != null) {
                            // Color.parseColor throws IllegalArgumentException on a code it cannot
                            // parse; the catch below then shows the zero-price text.
                            shape.setColor(Color.parseColor(item.getColorCode()));
                            radii[0] = radius;   // top-left, horizontal radius
                            radii[1] = radius;   // top-left, vertical radius
                            radii[2] = 0;   // top-right, horizontal radius
                            radii[3] = 0;   // top-right, vertical radius
                            radii[4] = 0;  // bottom-right, horizontal radius
                            radii[5] = 0;  // bottom-right, vertical radius
                            radii[6] = radius;   // bottom-left, radius
                            radii[7] = radius;
                            shape.setCornerRadii(radii);
                            holder.leftSideColored.setBackground(shape);

                        } else {
                            shape.setColor(Color.parseColor(item.getColorCode()));
                            radii[0] = radius;   // top-left, horizontal radius
                            radii[1] = radius;   // top-left, vertical radius

                            radii[2] = radius;   // top-right, horizontal radius
                            radii[3] = radius;   // top-right, vertical radius

                            radii[4] = 0;  // bottom-right, horizontal radius
                            radii[5] = 0;  // bottom-right, vertical radius

                            radii[6] = 0;   // bottom-left, radius
                            radii[7] = 0;
                            shape.setCornerRadii(radii);
                            holder.mTextView.setBackground(shape);
                            holder.mTextView.setTextColor(Color.WHITE);
                        }
                    } else {
                        // With no colour code, the same corner layouts are used with a white fill,
                        // and the title text keeps the blue colour set above.
                        if (holder.leftSideColored != null) {

                            shape.setColor(Color.WHITE);

                            radii[0] = radius;   // top-left, horizontal radius
                            radii[1] = radius;   // top-left, vertical radius
                            radii[2] = 0;   // top-right, horizontal radius
                            radii[3] = 0;   // top-right, vertical radius
                            radii[4] = 0;  // bottom-right, horizontal radius
                            radii[5] = 0;  // bottom-right, vertical radius
                            radii[6] = radius;   // bottom-left, radius
                            radii[7] = radius;
                            shape.setCornerRadii(radii);
                            holder.leftSideColored.setBackground(shape);

                        } else {
                            shape.setColor(Color.WHITE);
                            radii[0] = radius;   // top-left, horizontal radius
                            radii[1] = radius;   // top-left, vertical radius

                            radii[2] = radius;   // top-right, horizontal radius
                            radii[3] = radius;   // top-right, vertical radius

                            radii[4] = 0;  // bottom-right, horizontal radius
                            radii[5] = 0;  // bottom-right, vertical radius

                            radii[6] = 0;   // bottom-left, radius
                            radii[7] = 0;

                            shape.setCornerRadii(radii);

                            holder.mTextView.setBackground(shape);
                            holder.mTextView.setTextColor(holder.mTextView.getContext().getResources().getColor(R.color.common_blue_light));
                        }
                    }


                    // The container background is set in both branches, so a recycled row never
                    // keeps the other type's border.
                    FrameLayout layout = holder.mContainer;
                    layout.setBackground(context.getResources().getDrawable(R.drawable.consumption_background));


                } else {
                    holder.mAmountText.setVisibility(View.GONE);

                    if (holder.vpText != null) {
                        holder.vpText.setVisibility(View.GONE);
                    }

                    holder.mTextView.setTextColor(holder.mAmountText.getContext().getResources().getColor(R.color.common_gray_light));

                    if (holder.leftSideColored != null)
                        holder.leftSideColored.setVisibility(View.GONE);

                    // Restores the title background captured when the holder was created, removing
                    // any coloured shape left by an earlier CONSUMPTION binding.
                    holder.mTextView.setBackground(holder.mTitleBackground);

                    FrameLayout layout = holder.mContainer;
                    layout.setBackground(context.getResources().getDrawable(R.drawable.dotted_border));
                }
            } catch (Exception ex) {
                // Reached when the locale cast, the colour parse or another step throws; only the
                // amount and volume texts are reset, and other views keep whatever the failed step
                // had already set.
                holder.mAmountText.setText("$0.00");

                if (holder.vpText != null) {
                    holder.vpText.setText(holder.vpText.getContext().getString(R.string.gbl_vp) + " " + "0.00");
                }
            }

            // Done after the styling so that a click always reports the plan currently shown, even
            // when styling failed.
            holder.setItem(item);
        }

    }

    @Override
    public ConsumptionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout, since getItemViewType always returns 0.
        final View v = inflater.inflate(layoutId, parent, false);
        return new ConsumptionItemViewHolder(v, listener);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // no reordering while a search filter is active
        if (consumptionPlansManager.getTextToSearch() != null && consumptionPlansManager.getTextToSearch().length() > 0)
            return;

        // Called by the drag library as the item passes other rows; the manager's own order is
        // what getItem and getItemId read afterwards.
        consumptionPlansManager.moveItem(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(ConsumptionItemViewHolder holder, int position, int x, int y) {
        // Any row can start a drag from any touch point.
        return true;
    }

    @Override
    public boolean onCheckCanDrop(int i, int i1) {

        return true;
    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ConsumptionItemViewHolder holder, int position) {
        // A null range places no limit on where an item can be dragged.
        return null;
    }

    public void setItemMoveMode(int mItemMoveMode) {
        this.mItemMoveMode = mItemMoveMode;
    }

    /**
     * Caches the row's views, and on a tap reports the plan set by setItem together with the row's
     * current layout position.
     */
    public static class ConsumptionItemViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        public FrameLayout mContainer;


        public TextView mTextView;
        public TextView mAmountText;
        public TextView vpText;

        public LinearLayout mAddedLayout;

        public TextView mLabelAdded;

        public ImageView leftSideColored;

        private ConsumptionSelectListener listener;

        private ConsumptionPlan item;

        private Drawable mTitleBackground;

        public ConsumptionItemViewHolder(View v, ConsumptionSelectListener listener) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mTextView = (TextView) v.findViewById(R.id.gridItemNameLabel);
            mAmountText = (TextView) v.findViewById(R.id.amountText);
            vpText = (TextView) v.findViewById(R.id.vpText);
            mAddedLayout = (LinearLayout) v.findViewById(R.id.addedLayout);
            mLabelAdded = (TextView) v.findViewById(R.id.gridItemNameGreenLabel);
            leftSideColored = (ImageView) v.findViewById(R.id.leftSideColored);
            // Captured from the inflated layout before any binding replaces it, so non-consumption
            // rows can restore the original title look.
            mTitleBackground = mTextView.getBackground();

            // The click handler is attached only when a listener exists, so onClick never runs
            // with a null listener.
            if (listener != null) {
                this.listener = listener;

                mContainer.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            ClickTracer.enter(v);
            try {
                listener.onConsumptionSelect(item, this.getLayoutPosition());
            } finally {
                ClickTracer.exit();
            }
        }

        public void setItem(ConsumptionPlan item) {
            this.item = item;
        }

    }

    private interface Draggable {
    }
}
