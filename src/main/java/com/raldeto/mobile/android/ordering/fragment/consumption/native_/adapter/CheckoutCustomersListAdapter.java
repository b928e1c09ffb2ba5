/*
 * Backs a RecyclerView of checkout customers, taken from CheckOutManager's contact list, whose
 * rows slide left to reveal a delete button behind them. Each row's pinned flag lives on its
 * Contact: swipe result actions set or clear it, and onBindViewHolder turns it into the row's
 * resting slide offset. Deleting a customer posts a CustomerRemovedEvent on the default EventBus
 * instead of changing the list here. Two lists are kept: mProvider holds the shown rows, and
 * arraylist holds a snapshot that filter() rebuilds mProvider from.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.CustomerRemovedEvent;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.util.ViewUtils;

import tracing.ClickTracer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


public class CheckoutCustomersListAdapter extends RecyclerView.Adapter<CheckoutCustomersListAdapter.CheckoutCustomerListViewHolder> implements SwipeableItemAdapter<CheckoutCustomersListAdapter.CheckoutCustomerListViewHolder> {
    private static final String TAG = "CustomersListAdapter";

    private interface Swipeable {
    }

    public interface EventListener {

        void onItemPinned(int position);

        void onItemViewClicked(View v);

        void onUnderSwipeableViewButtonClicked(View v);
    }

    /**
     * Holds one row's views and the Contact bound to it. mContainer is the part that slides, and
     * mBehindViews holds the delete button it uncovers.
     */
    public static class CheckoutCustomerListViewHolder extends AbstractSwipeableItemViewHolder implements View.OnClickListener {
        public FrameLayout mContainer;
        public RelativeLayout mBehindViews;
        public TextView mTextView;
        public TextView totalTextView;
        public TextView mButton;
        public Contact customer;

        public CheckoutCustomerListViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mBehindViews = (RelativeLayout) v.findViewById(R.id.behind_views);
            mTextView = (TextView) v.findViewById(R.id.nameText);
            totalTextView = (TextView) v.findViewById(R.id.totalText);
            mButton = (TextView) v.findViewById(R.id.deleteButton);
            // onBindViewHolder later replaces this listener with the adapter's position-based one,
            // so this holder's own onClick only runs before the holder is first bound.
            mButton.setOnClickListener(this);
        }

        public Contact getCustomer() {
            return customer;
        }

        public void setCustomer(Contact customer) {
            this.customer = customer;
        }

        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }

        @Override
        public void onClick(View v) {
            ClickTracer.onClickEnter(v);
            try {
                // Uses the Contact set by the last bind; before any bind it is null.
                EventBus.getDefault().post(new CustomerRemovedEvent(customer));
            } finally {
                ClickTracer.onClickExit();
            }
        }
    }

    private static class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {

        private CheckoutCustomersListAdapter mAdapter;
        private final int mPosition;
        /**
         * Set only when this action pinned the row itself, so a row that was already pinned does
         * not fire onItemPinned again.
         */
        private boolean mSetPinned;

        SwipeLeftResultAction(CheckoutCustomersListAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();


            Contact item = mAdapter.mProvider.get(mPosition);

            // A left swipe on an unpinned row pins it and rebinds it at its pinned slide amount.
            if (!item.isPinned()) {
                item.setPinned(true);
                mAdapter.notifyItemChanged(mPosition);
                mSetPinned = true;
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

            // Reads the flag set in onPerformAction, so the listener hears of the pin only after
            // the slide has finished.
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

    /**
     * Used for every swipe result other than a left swipe. It only clears the pinned flag, and
     * rows that are already unpinned are left as they are.
     */
    private static class UnpinResultAction extends SwipeResultActionDefault {

        private CheckoutCustomersListAdapter mAdapter;
        private final int mPosition;

        UnpinResultAction(CheckoutCustomersListAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            Contact item = mAdapter.mProvider.get(mPosition);

            if (item.isPinned()) {
                item.setPinned(false);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    /**
     * Rows currently shown. After the constructor this is the manager's own list object; after
     * updateData it is a copy of it.
     */
    private List<Contact> mProvider;
    private CheckOutManager checkoutManager;
    private EventListener mEventListener;
    private View.OnClickListener mSwipeableViewContainerOnClickListener;
    private View.OnClickListener mUnderSwipeableViewButtonOnClickListener;
    /**
     * Unfiltered snapshot that filter() rebuilds mProvider from. It is a separate list, so
     * clearing mProvider leaves it intact.
     */
    private ArrayList<Contact> arraylist;

    public CheckoutCustomersListAdapter(HlMainApplication application, CheckOutManager checkoutManager) {
        super();
        this.checkoutManager = checkoutManager;
        this.application = application;
        // the swipe manager wraps only an adapter with stable ids (getItemId below)
        setHasStableIds(true);
        mProvider = checkoutManager.getContactList();
        arraylist = new ArrayList<Contact>();
        arraylist.addAll(mProvider);
        mSwipeableViewContainerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    onSwipeableViewContainerClick(v);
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
                    onUnderSwipeableViewButtonClick(v);
                    try {
                        // The tag holds the position captured at bind time. If the list has since
                        // shrunk, for example tag 3 with only 2 rows, get() throws, the exception
                        // is swallowed and no removal event is posted.
                        Contact customer = mProvider.get((Integer) v.getTag());
                        EventBus.getDefault().post(new CustomerRemovedEvent(customer));
                    } catch (IndexOutOfBoundsException exception) {

                    }
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };


    }

    /**
     * Supplies the locale used to format the total in each row.
     */
    HlMainApplication application;

    private void onSwipeableViewContainerClick(View v) {
        if (mEventListener != null) {
            mEventListener.onItemViewClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
        }
    }

    private void onUnderSwipeableViewButtonClick(View v) {
        if (mEventListener != null) {
            mEventListener.onUnderSwipeableViewButtonClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
        }
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return mProvider.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            // Ids come from the Contact id parsed as an integer. Any id that fails to parse, such
            // as "A12" or null, gives 0, so several such rows share the id 0.
            return Integer.parseInt(mProvider.get(position).getId());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void updateData(List<Contact> items) {
        // mProvider becomes a new copy of the manager's contacts, and the arraylist snapshot is
        // refreshed to match, so a later filter() works from the current contacts.
        mProvider = new ArrayList<Contact>(checkoutManager.getContactList());
        arraylist = new ArrayList<Contact>(mProvider);
    }

    @Override
    public CheckoutCustomerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.list_item_checkout_ustomers, parent, false);
        return new CheckoutCustomerListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CheckoutCustomerListViewHolder holder, int position) {
        final Contact item = mProvider.get(position);
        holder.setCustomer(item);

        // set listeners
        holder.mContainer.setOnClickListener(mSwipeableViewContainerOnClickListener);
        holder.mButton.setOnClickListener(mUnderSwipeableViewButtonOnClickListener);
        // The under-swipe listener reads this tag to find the row's Contact in mProvider.
        holder.mButton.setTag(position);

        // set text
        holder.mTextView.setText(item.getAddress().getFirstName() + " " + item.getAddress().getLastName());
        try {
            // Each row shows the same figure, the manager's getTotalAmount(true), so 12.5 becomes
            // "$12.50" in a locale that uses a dot for decimals. If this throws, the TextView
            // keeps whatever text it had before, which may be from a recycled row.
            holder.totalTextView.setText(String.format(application.getLocale(), "$%.2f", checkoutManager.getTotalAmount(true)));
        } catch (Exception e) {

        }

        // set background resource (target view ID: container)
        final int swipeState = holder.getSwipeStateFlags();

        // 0x80000000: state updated, 2: active, 1: swiping
        if ((swipeState & 0x80000000) != 0) {
            int bgResId;

            if ((swipeState & 2) != 0) {
                bgResId = R.drawable.bg_item_swiping_active_state;
            } else if ((swipeState & 1) != 0) {
                bgResId = R.drawable.bg_item_swiping_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }

        // set swiping properties
        holder.setMaxLeftSwipeAmount(-1.0f/2);
        holder.setMaxRightSwipeAmount(0);
        holder.setSwipeItemHorizontalSlideAmount((item.isPinned() ? -1.0f * 1/2 : 0.0f));
    }

    @Override
    public int onGetSwipeReactionType(CheckoutCustomerListViewHolder holder, int position, int x, int y) {
        // only touches inside the swipeable container react to swiping
        if (ViewUtils.hitTest(holder.getSwipeableContainerView(), x, y)) {
            return 8194;
        } else {
            return 0;
        }
    }

    @Override
    public void onSetSwipeBackground(CheckoutCustomerListViewHolder holder, int position, int type) {
        // Type 0 hides the delete button; any other type reveals it under the sliding container.
        if(type == 0){
            holder.mBehindViews.setVisibility(View.GONE);
        }else{
            holder.mBehindViews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SwipeResultAction onSwipeItem(CheckoutCustomerListViewHolder holder, int position, int result) {
        switch (result) {
            // swipe left
            case 2:
                return new SwipeLeftResultAction(this, position);
            // other --- back to default position
            default:
                // Returns null when the holder no longer has an adapter position, so no result
                // action runs for a detached row.
                if (position != RecyclerView.NO_POSITION) {
                    return new UnpinResultAction(this, position);
                } else {
                    return null;
                }
        }
    }

    @Override
    public void onSwipeItemStarted(CheckoutCustomerListViewHolder holder, int position) {

    }

    /**
     * Lowercases the query with the default locale and rebuilds mProvider in snapshot order. An
     * empty query restores every contact. Otherwise a contact is kept when its lowercased "first
     * last" name contains the query, so "an d" matches Jan Doe.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        mProvider.clear();
        if (text.length() == 0) {
            mProvider.addAll(arraylist);
        } else {
            for (Contact customers : arraylist) {
                if ((customers.getAddress().getFirstName() + " " + customers.getAddress().getLastName()).toLowerCase(Locale.getDefault()).contains(text)) {
                    mProvider.add(customers);
                }
            }
        }

    }
}
