/*
 * Shows a checkout list as an expandable list. Each group row is a ConsumptionPlan from the
 * CheckOutManager, and each child row is one of that plan's added consumption items. Group rows
 * can be swiped left to pin them half-open, which uncovers a button underneath; child rows cannot
 * be swiped. Clicks on a row's container or on its hidden button are sent to an optional
 * EventListener with the group position that the bind stored in the view's tag. Group and child
 * ids are random numbers created on first request and saved on the model objects, so they stay
 * stable across calls.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;
import com.raldeto.mobile.android.ordering.util.ViewUtils;

import tracing.ClickTracer;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableSwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

public class RecieptItemSwipeableButtonAdapter
        extends AbstractExpandableItemAdapter<RecieptItemSwipeableButtonAdapter.MyGroupViewHolder, RecieptItemSwipeableButtonAdapter.MyChildViewHolder>
        implements ExpandableSwipeableItemAdapter<RecieptItemSwipeableButtonAdapter.MyGroupViewHolder, RecieptItemSwipeableButtonAdapter.MyChildViewHolder> {
    private static final String TAG = "MySwipeableItemAdapter";

    /**
     * Used only for its locale, so amounts and quantities follow the app's number formatting.
     */
    HlMainApplication application;
    private EventListener mEventListener;
    private View.OnClickListener mSwipeableViewContainerOnClickListener;
    private View.OnClickListener mUnderSwipeableViewButtonOnClickListener;
    /**
     * Supplies groups by position and each group's added items and child count; the swipe actions
     * also reach it through the adapter to change a plan's pinned flag.
     */
    private CheckOutManager mProvider;
    /**
     * Lets SwipeLeftResultAction ask for a group to be rebound after pinning it.
     */
    private final RecyclerViewExpandableItemManager mExpandableItemManager;

    /**
     * Every bind, count, id and swipe callback overwrites this with the group position it
     * receives.
     */
    int groupPositionResult = 0;

    /**
     * Every callback gets the group position read from the clicked view's tag; the listener may be
     * null, and each caller checks for that first.
     */
    public interface EventListener {
        void onItemPinned(int groupPosition);

        void onItemViewClicked(View v, int groupPosition);

        void onUnderSwipeableViewButtonClicked(View v, int groupPosition);
    }

    private interface Swipeable {}

    /**
     * Runs after a left swipe: it pins the plan at the captured position, triggers a rebind, and
     * reports the pin once the slide animation ends.
     */
    private static class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {
        private RecieptItemSwipeableButtonAdapter mAdapter;
        private final int mPosition;
        /**
         * True only when this action changed the plan from unpinned to pinned, so swiping a group
         * that is already pinned reports nothing.
         */
        private boolean mSetPinned;

        SwipeLeftResultAction(RecieptItemSwipeableButtonAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            ConsumptionPlan group = mAdapter.mProvider.getItem(mPosition);
            if (!group.isPinned()) {
                // pin
                group.setPinned(true);

                // The rebind runs onBindGroupViewHolder again, which reads the new pinned flag and
                // keeps the row slid open.
                mAdapter.mExpandableItemManager.notifyGroupItemChanged(mPosition);
                mSetPinned = true;
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

            // Waits for the end of the animation so the listener sees the row at its final pinned
            // place.
            if (mSetPinned && mAdapter.mEventListener != null) {
                mAdapter.mEventListener.onItemPinned(mPosition);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    public static class MyGroupViewHolder extends RecieptItemSwipableButtonViewHolder {
        public MyGroupViewHolder(View v) {
            super(v);
        }
    }

    public static class MyChildViewHolder extends RecieptItemSwipableButtonViewHolder {
        public MyChildViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Group and child holders both use this lookup; any view id missing from the inflated layout
     * leaves its field null, because findViewById returns null for it.
     */
    public static class RecieptItemSwipableButtonViewHolder extends AbstractSwipeableItemViewHolder {
        private int mExpandStateFlags;
        public FrameLayout mContainer;
        public RelativeLayout mBehindViews;
        public TextView mTextView, mTextView2;
        public TextView mQuantityView, mQuantityView2;
        public TextView mAmountView;
        public TextView mButton;
        public TextView flavorText;
        public TextView servingType;


        public RecieptItemSwipableButtonViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mBehindViews = (RelativeLayout) v.findViewById(R.id.behind_views);
            mTextView = (TextView) v.findViewById(R.id.nameText);
            flavorText = (TextView) v.findViewById(R.id.flavorText);
            mTextView2 = (TextView) v.findViewById(R.id.nameText2);
            mButton = (TextView) v.findViewById(R.id.deleteButton);
            mAmountView = (TextView) v.findViewById(R.id.amountText);
            mQuantityView = (TextView) v.findViewById(R.id.itemQuantity);
            mQuantityView2 = (TextView) v.findViewById(R.id.itemQuantity2);
            servingType = (TextView) v.findViewById(R.id.servingType);
        }

        /**
         * The library slides this container, and mBehindViews, which sits under it, shows through
         * as it moves.
         */
        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }
    }

    public RecieptItemSwipeableButtonAdapter(HlMainApplication app, RecyclerViewExpandableItemManager expandableItemManager, CheckOutManager provider) {
        mExpandableItemManager = expandableItemManager;
        // the swipe manager wraps only an adapter with stable ids (getGroupId, getChildId)
        setHasStableIds(true);
        application = app;

        this.mProvider = provider;

        // These listeners are built once and shared by every bound row, so they cannot capture a
        // position. They read the group position that the bind stored in the clicked view's tag.
        mSwipeableViewContainerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit call sits in finally so every enter is paired with an exit, even when
                // the handler throws.
                ClickTracer.onClickEnter(v);
                try {
                    // The view must carry an Integer tag, which onBindGroupViewHolder sets to the
                    // group position.
                    onSwipeableViewContainerClick(v, (Integer) v.getTag());
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };

        mUnderSwipeableViewButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    onUnderSwipeableViewButtonClick(v, (Integer) v.getTag());
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Reports the whole row's item view, found by walking up from the clicked container, rather
     * than the container itself.
     */
    private void onSwipeableViewContainerClick(View v, int groupPositionResult) {
        if (mEventListener != null) {
            mEventListener.onItemViewClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v), groupPositionResult);
        }
    }

    private void onUnderSwipeableViewButtonClick(View v, int groupPositionResult) {
        if (mEventListener != null) {
            mEventListener.onUnderSwipeableViewButtonClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v), groupPositionResult);
        }
    }

    /**
     * True when any plan in the provider already holds this id.
     */
    private boolean numberExists(int value) {

        for (ConsumptionPlan item : mProvider.get()) {
            if (item.getAdapterId() == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only the added items of one group, so a child id is kept unique within its own group
     * and against every group id, but not against children of other groups.
     */
    private boolean numberExistsChild(int value, int groupPositionAdapter) {
        this.groupPositionResult = groupPositionAdapter;
        ConsumptionPlan mPlan = mProvider.getItem(groupPositionAdapter);

        List<ConsumptionItem> items = mPlan.getConsumptionItemsAdded();
        for (ConsumptionItem item : items) {
            if (item.getAdapterId() == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Draws numbers from 0 to 999 until one is used neither by a plan nor by an added item of the
     * given group. For example, if 7 is drawn and some plan has id 7, it draws again.
     */
    private int generateId(int groupPosition) {
        groupPositionResult = groupPosition;
        Random rand = new Random();
        int value;
        do {
            value = rand.nextInt(1000);

        } while (numberExists(value) || numberExistsChild(value, groupPosition));
        return value;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // The group layout holds the swipeable container with the button placed behind it.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_with_leave_behind_button, parent, false);

        return new MyGroupViewHolder(v);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_with_leave_behind_button_child, parent, false);

        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(final MyGroupViewHolder vh, int groupPosition, int viewType) {
        // group item
        groupPositionResult = groupPosition;
        // Binds straight from live provider data, so positions must match the provider's current
        // order.
        final ConsumptionPlan item = mProvider.getItem(groupPosition);
        // Every bind installs the same shared listeners; only the tags change, so a recycled
        // holder reports its new position.
        vh.mContainer.setOnClickListener(mSwipeableViewContainerOnClickListener);
        vh.mButton.setOnClickListener(mUnderSwipeableViewButtonOnClickListener);
        vh.mContainer.setTag(groupPosition);
        vh.mButton.setTag(groupPosition);
        vh.mTextView.setText(item.getTitle());

        // Joins the edited flavor names of all the plan's consumption items, one per line, and
        // skips items without one. For example, two items with flavors A and B give "A\nB".
        String flavorName = "";
        for(ConsumptionItem citem : item.getConsumptionItems()){

            if(citem.getEditedFlavor() != null){
                if (flavorName.equals("")) {
                    flavorName = flavorName + citem.getEditedFlavor().getName();
                }else{
                    flavorName = flavorName + "\n" + citem.getEditedFlavor().getName();
                }
            }



        }

        // Hiding the view when there are no flavors avoids an empty line in the row.
        if(!flavorName.equals("")) {
            vh.flavorText.setVisibility(View.VISIBLE);
            vh.flavorText.setText(flavorName);
        }else{
            vh.flavorText.setVisibility(View.GONE);
        }

        // An exception from the model or from formatting shows an amount of 0.00 and leaves the
        // quantity text as it was.
        try{


            // cap the quantity at 100
            if (item.getQuantity() > 100.0f){
                // Writes back to the model, so the cap lasts beyond this row; for example, 120
                // becomes 100.
                item.setQuantity(100);
            }

            // For example, quantity 2.5 at price 4.0 gives "10.00", with the decimal separator
            // taken from the app locale.
            float amount = item.getQuantity() * item.getPlanPrice();
            vh.mAmountView.setText(String.format(application.getLocale(), "%.2f", amount));


            // show decimals only for fractional quantities
            if (item.getQuantity() % 1 != 0) {
                vh.mQuantityView.setText(String.format(application.getLocale(), "%.2f", item.getQuantity()));
            } else {
                vh.mQuantityView.setText(String.format(application.getLocale(), "%d", (int) item.getQuantity()));
            }


        } catch (Exception e) {
            vh.mAmountView.setText(String.format(application.getLocale(), "%.2f", 0f));
        }
        
        // set background resource (target view ID: container)
        final int swipeState = vh.getSwipeStateFlags();

        // swipe state was updated
        if ((swipeState & 0x80000000) != 0) {
            int bgResId;

            // active
            if ((swipeState & 2) != 0) {
                bgResId = R.drawable.bg_item_swiping_active_state;
            // swiping
            } else if ((swipeState & 1) != 0) {
                bgResId = R.drawable.bg_item_swiping_state;
            } else {
                // Even and odd group positions get different backgrounds, so rows alternate.
                if (groupPosition % 2 == 0) {
                    bgResId = R.drawable.bg_item_normal_state_none;
                } else {
                    bgResId = R.drawable.bg_item_normal_state;
                }

            }

            vh.mContainer.setBackgroundResource(bgResId);

        }

        // set swiping properties
        vh.setMaxLeftSwipeAmount(-0.5f);
        vh.setMaxRightSwipeAmount(0);
        // Pinned groups are drawn already slid to the left-swipe limit, so the button stays
        // uncovered after a rebind or recycling; unpinned groups rest at 0.
        vh.setSwipeItemHorizontalSlideAmount(
                item.isPinned() ? -0.5f : 0);
    }

    @Override
    public void onBindChildViewHolder(final MyChildViewHolder vh, int groupPosition, int childPosition, int viewType) {
        // child item
        groupPositionResult = groupPosition;
        // Both added lists are read at the same childPosition, so they must stay parallel: an
        // index in one matches the entry at the same index in the other.
        final ConsumptionItem item = mProvider.getItem(groupPosition).getConsumptionItemsAdded().get(childPosition);
        final ConsumptionPlanItem pItem = mProvider.getItem(groupPosition).getConsumptionPlanItemsAdded().get(childPosition);

        vh.mTextView2.setText(item.getItemDescription());

        // Float.toString ignores the app locale, unlike the group row, so 2 shows as "2.0".
        vh.mQuantityView2.setText(Float.toString(pItem.getQuantity()));
        vh.servingType.setText(item.getMeasurementType());

        // set background resource (target view ID: container)
        final int swipeState = vh.getSwipeStateFlags();

        // swipe state was updated
        if ((swipeState & 0x80000000) != 0) {
            int bgResId;

            // active
            if ((swipeState & 2) != 0) {
                bgResId = R.drawable.bg_item_swiping_active_state;
            // swiping
            } else if ((swipeState & 1) != 0) {
                bgResId = R.drawable.bg_item_swiping_state;
            } else {
                // The shade comes from the group position, so children match their parent's
                // stripe.
                if (groupPosition % 2 == 0) {
                    bgResId = R.drawable.bg_item_normal_state_none;
                } else {
                    bgResId = R.drawable.bg_item_normal_state;
                }

            }
            vh.mContainer.setBackgroundResource(bgResId);
        }

    }

    @Override
    public int getGroupCount() {
        return mProvider.getCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        groupPositionResult = groupPosition;
        // The bind and id code index getConsumptionItemsAdded with child positions, so this count
        // must not exceed that list's size.
        return mProvider.getChildCount(groupPosition);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false means a tap never expands or collapses a group; container taps reach the
        // EventListener instead.
        return false;
    }


    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return a stable value.
        groupPositionResult = groupPosition;
        // An id of 0 marks a plan with no id yet. The first call creates one and saves it on the
        // plan, and later calls return the saved value, as setHasStableIds needs.
        int id = mProvider.getItem(groupPosition).getAdapterId();
        if (id == 0) {
            id = generateId(groupPosition);
            mProvider.getItem(groupPosition).setAdapterId(id);

        }
        return id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return a stable value.
        groupPositionResult = groupPosition;
        // Child ids are saved on the ConsumptionItem the same way, checked against all plan ids
        // and this group's items.
        int id = mProvider.getItem(groupPosition).getConsumptionItemsAdded().get(childPosition).getAdapterId();
        if (id == 0) {
            id = generateId(groupPosition);
            mProvider.getItem(groupPosition).getConsumptionItemsAdded().get(childPosition).setAdapterId(id);
        }
        return id;
    }

    @Override
    public int onGetGroupItemSwipeReactionType(MyGroupViewHolder holder, int groupPosition, int x, int y) {
        groupPositionResult = groupPosition;
        // swiping is only allowed when the touch hits the container
        if (ViewUtils.hitTest(holder.getSwipeableContainerView(), x, y)) {
            return 8194;
        } else {
            return 0;
        }

    }

    @Override
    public int onGetChildItemSwipeReactionType(MyChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // child items cannot be swiped
        return 0;
    }

    @Override
    public void onSwipeGroupItemStarted(MyGroupViewHolder holder, int groupPosition) {

    }

    @Override
    public void onSwipeChildItemStarted(MyChildViewHolder holder, int groupPosition, int childPosition) {

    }


    @Override
    public void onSetGroupItemSwipeBackground(MyGroupViewHolder holder, int groupPosition, int type) {
        groupPositionResult = groupPosition;
        // neutral background
        if (type == 0) {
            holder.mBehindViews.setVisibility(View.GONE);
        } else {
            holder.mBehindViews.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onSetChildItemSwipeBackground(MyChildViewHolder holder, int groupPosition, int childPosition, int type) {
    }

    @Override
    public SwipeResultAction onSwipeGroupItem(MyGroupViewHolder holder, int groupPosition, int result) {
        groupPositionResult = groupPosition;
        // swipe left -- pin
        if (result == 2) {
            // groupPositionResult equals groupPosition here, because it was assigned just above.
            return new SwipeLeftResultAction(this, groupPositionResult);
        }
        // other -- unpin
        if (groupPositionResult != -1) {
            // Any result other than 2 unpins; null is returned only for position -1.
            return new UnpinResultAction(this, groupPositionResult);
        }
        return null;
    }

    @Override
    public SwipeResultAction onSwipeChildItem(MyChildViewHolder holder, int groupPosition, int childPosition, int result) {
        return null;
    }


    /**
     * The default action returns the row to its resting place, and clearing the flag makes the
     * next bind use a slide of 0.
     */
    private static class UnpinResultAction extends SwipeResultActionDefault {
        private RecieptItemSwipeableButtonAdapter mAdapter;
        private final int mPosition;

        UnpinResultAction(RecieptItemSwipeableButtonAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            ConsumptionPlan ngroup = mAdapter.mProvider.getItem(mPosition);
            if (ngroup.isPinned()) {
                // unpin
                ngroup.setPinned(false);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

}
