/*
 * Backs a RecyclerView of check-ins waiting to be served, with rows that slide left to pin them
 * open and reveal a button underneath. setList keeps the caller's list as the source and copies
 * its elements into the displayed list; filterMultiple rebuilds the displayed list from that
 * source. onBindViewHolder fills each row from the check-in's contact, its first address and the
 * club's operators, and sets the swipe limits. onSwipeItem returns a result action that sets or
 * clears the item's pinned flag, which the next bind turns into the row's resting slide. Clicks go
 * from shared listeners through static dispatch helpers to the registered EventListener, which
 * receives the row's item view.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.util.ViewUtils;

import tracing.ClickTracer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;



public class WaitingListAdapter
        extends RecyclerView.Adapter<WaitingListAdapter.MyViewHolder>
        implements SwipeableItemAdapter<WaitingListAdapter.MyViewHolder> {
    /**
     * Pattern used to parse the check-in date string, e.g. "2021-03-05T14:30:00".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT_TO_SHOW = "EEE MMM d, hh:mm a z";
    private static final String TAG = "WaitingListAdapter";
    private EventListener mEventListener;

    /**
     * Rows actually displayed; position arguments from RecyclerView and the swipe actions index
     * into this list, not into originalList.
     */
    private List<CheckIn> list = new ArrayList<>();
    /**
     * Unfiltered source for filterMultiple; holds the caller's own list object, not a copy.
     */
    private List<CheckIn> originalList;
    HlMainApplication application;
    String nutritionClub;
    /**
     * Operators of the club, fetched once in the constructor and used for the "customer of" label.
     */
    private List<Operator> operators;
    ContactManager contactManager;

    /**
     * The four listeners are built once and shared by every row, so they carry no position and the
     * target row is found from the clicked view.
     */
    private View.OnClickListener mSwipeableViewContainerOnClickListener;
    private View.OnClickListener mUnderSwipeableViewButtonOnClickListener;
    private View.OnClickListener mAddSwipeableViewButtonOnClickListener;
    private View.OnClickListener mEditSwipeableViewButtonOnClickListener;

    /**
     * Holds the row's views; mContainer is the part that slides, and mBehindViews sits under it
     * and is shown during a swipe.
     */
    public static class MyViewHolder extends AbstractSwipeableItemViewHolder {
        public FrameLayout mContainer;


        public RelativeLayout mBehindViews;
        public TextView mTextView;
        public TextView mButton;
        public ImageView mEditImage;
        public ImageView selectedImage;
        public TextView mCustomerOfTextView;
        public TextView mInitialsText;
        public TextView statusText;
        public TextView checkedInText;
        public TextView customerType;


        public MyViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mBehindViews = (RelativeLayout) v.findViewById(R.id.behind_views);
            mTextView = (TextView) v.findViewById(R.id.nameText);
            mButton = (TextView) v.findViewById(R.id.deleteButton);
            mEditImage = (ImageView) v.findViewById(R.id.editImage);
            selectedImage = (ImageView) v.findViewById(R.id.selectedImage);

            mCustomerOfTextView = (TextView) v.findViewById(R.id.customerOfText);
            mInitialsText = (TextView) v.findViewById(R.id.initialsText);
            statusText = (TextView) v.findViewById(R.id.statusText);
            checkedInText = (TextView) v.findViewById(R.id.checkedInText);
            customerType = (TextView) v.findViewById(R.id.customerType);
        }

        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }

    }

    /**
     * Caches the club's operators and the contact manager from the application for use while
     * binding. All four click listeners are created here.
     */
    public WaitingListAdapter(final HlMainApplication application, String nutritionClub, Operator op) {
        this.application = application;
        this.nutritionClub = nutritionClub;
        this.operators = application.getNutritionClubsManager().getOperators(nutritionClub);
        this.contactManager = application.getContactManager();
        // the swipe manager wraps only an adapter with stable ids (getItemId below)
        setHasStableIds(true);

        mSwipeableViewContainerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickTracer exit runs in finally, so the enter/exit pair stays matched even when
                // the dispatched handler throws.
                ClickTracer.onClickEnter(v);
                try {
                    dispatchSwipeableViewContainerClick(WaitingListAdapter.this, v);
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
                    dispatchUnderSwipeableViewButtonClick(WaitingListAdapter.this, v);
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };
        mAddSwipeableViewButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    dispatchAddSwipeableViewButtonClick(WaitingListAdapter.this, v);
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };
        mEditSwipeableViewButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    dispatchEditSwipeableViewButtonClick(WaitingListAdapter.this, v);
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        };

    }

    /**
     * Linear search by member id; returns null when the operator list or the id is null, or when
     * no operator matches.
     */
    private Operator getOperator(String id) {
        if (this.operators == null || id == null) {
            return null;
        }
        for (Operator op :
                this.operators) {
            if (op.getMemberId().equals(id)) {
                return op;
            }
        }
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_waiting_list, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CheckIn checkIn = list.get(position);
        // Only the container and the under-swipe button get listeners here; the same shared
        // instances are set on every bind.
        holder.mContainer.setOnClickListener(mSwipeableViewContainerOnClickListener);
        holder.mButton.setOnClickListener(mUnderSwipeableViewButtonOnClickListener);


        final int swipeState = holder.getSwipeStateFlags();

        try {
            // Any failure (no contact, no addresses, empty address list) falls back to "- - -"
            // instead of stopping the bind.
            holder.mTextView.setText(checkIn.getContact().getAddresses().get(0).getFirstName() + " " + checkIn.getContact().getAddresses().get(0).getLastName());
        } catch (Exception e) {
            holder.mTextView.setText("- - -");
        }

        // The selection mark is shown only when the contact is known to the contact manager and selected.
        holder.selectedImage.setVisibility(View.GONE);
        if (checkIn.getContact().getId() != null) {
            Contact contact = contactManager.getById(checkIn.getContact().getId());
            if (contact != null) {
                if (contact.isSelected()) {
                    holder.selectedImage.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedImage.setVisibility(View.GONE);
                }
            }
        }

        // Initials come from the first address: "maria" and "lopez" give "ML"; a first name with
        // no last name gives "M"; an empty first name leaves the text blank.
        holder.mInitialsText.setText("");
        if (checkIn.getContact().getAddresses() != null && !checkIn.getContact().getAddresses().isEmpty()) {
            if (checkIn.getContact().getAddresses().get(0).getFirstName() != null && checkIn.getContact().getAddresses().get(0).getFirstName().length() > 0) {
                if (checkIn.getContact().getAddresses().get(0).getLastName() != null && checkIn.getContact().getAddresses().get(0).getLastName().length() > 0) {
                    holder.mInitialsText.setText(checkIn.getContact().getAddresses().get(0).getFirstName().substring(0, 1).toUpperCase() + checkIn.getContact().getAddresses().get(0).getLastName().substring(0, 1).toUpperCase());

                } else {
                    holder.mInitialsText.setText(checkIn.getContact().getAddresses().get(0).getFirstName().substring(0, 1).toUpperCase());
                }
            }
        }

        // Parses with DATE_FORMAT and shows DATE_FORMAT_TO_SHOW: weekday, month, day, 12-hour time
        // with AM/PM and zone, using the default locale and time zone. If parsing fails, the text
        // is cleared.
        if (checkIn.getCheckInDateTime() != null) {
            // New formatters per bind; both use the default locale and time zone.
            SimpleDateFormat inputFormatter = new SimpleDateFormat(DATE_FORMAT);
            SimpleDateFormat outPutFormatter = new SimpleDateFormat(DATE_FORMAT_TO_SHOW);
            try {
                String dateToShow = outPutFormatter.format(inputFormatter.parse(checkIn.getCheckInDateTime()));
                holder.checkedInText.setText(dateToShow);
            } catch (ParseException e) {
                holder.checkedInText.setText("");
            }
        }
        // Hidden by default; a contact with no id shows who referred them, while a known contact
        // shows its owning operator only when the club has more than one operator and the owner is
        // found.
        holder.mCustomerOfTextView.setVisibility(View.GONE);
        if (checkIn.getContact().getId() == null && checkIn.getContact().getAddresses() != null && !checkIn.getContact().getAddresses().isEmpty() && checkIn.getContact().getAddresses().get(0).getReferrerName() != null) {
            holder.mCustomerOfTextView.setVisibility(View.VISIBLE);
            holder.mCustomerOfTextView.setText(application.getString(R.string.ntv_nc_referred_by_label) + " " + checkIn.getContact().getAddresses().get(0).getReferrerName());

        } else if (checkIn.getContact().getId() != null) {
            // With a single operator every customer belongs to that operator, so the label is left
            // hidden.
            if (operators != null && operators.size() > 1) {
                Operator op = getOperator(checkIn.getContact().getOwnerId());
                if (op != null) {
                    holder.mCustomerOfTextView.setVisibility(View.VISIBLE);
                    holder.mCustomerOfTextView.setText(application.getString(R.string.ntv_nc_customer_customer_of) + " " + op.getCapitalizedName());
                }
            } else {
                holder.mCustomerOfTextView.setVisibility(View.GONE);
            }
        }

        // Only type values 1 and 2 have a label; a null or any other value hides the view.
        if (checkIn.getContact().getAddresses() != null && !checkIn.getContact().getAddresses().isEmpty() && checkIn.getContact().getAddresses().get(0).getDsType() != null) {
            holder.customerType.setVisibility(View.VISIBLE);
            if (checkIn.getContact().getAddresses().get(0).getDsType() == 1) {
                holder.customerType.setText(application.getString(R.string.ntv_nc_customer_distributor));
            } else if (checkIn.getContact().getAddresses().get(0).getDsType() == 2) {
                holder.customerType.setText(application.getString(R.string.ntv_nc_customer_preferred));
            } else {
                holder.customerType.setVisibility(View.GONE);
            }
        } else {
            holder.customerType.setVisibility(View.GONE);
        }

        // highest bit: swipe state was updated
        if ((swipeState & 0x80000000) != 0) {
            int bgResId;

            // bit 1: active, bit 0: swiping
            if ((swipeState & 2) != 0) {
                bgResId = R.drawable.bg_item_swiping_active_state;
            } else if ((swipeState & 1) != 0) {
                bgResId = R.drawable.bg_item_swiping_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            // The background changes only when the swipe state was updated, so a plain rebind
            // keeps the current drawable.
            holder.mContainer.setBackgroundResource(bgResId);
        }

        // set swiping properties
        holder.setMaxLeftSwipeAmount(-0.5f);
        holder.setMaxRightSwipeAmount(0);
        // A pinned row is drawn already slid half its width to the left, keeping the button
        // underneath visible; an unpinned row rests at 0.
        holder.setSwipeItemHorizontalSlideAmount(checkIn.isPinned() ? -0.5f : 0);
        // Status text marks check-ins whose contact has no id.
        if (checkIn.getContact().getId() == null) {
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
    }


    @Override
    public int onGetSwipeReactionType(MyViewHolder holder, int position, int x, int y) {
        // only the swipeable container reacts, and only to left swipes
        if (ViewUtils.hitTest(holder.getSwipeableContainerView(), x, y)) {
            // Touches outside the container get 0, so they start no swipe.
            return 8194;
        } else {
            return 0;
        }
    }

    /**
     * Returns the live displayed list, so changes made through it change what the adapter shows.
     */
    public List<CheckIn> getList() {
        return list;
    }

    public List<CheckIn> getOriginalList() {
        return originalList;
    }

    @Override
    public void onSetSwipeBackground(MyViewHolder holder, int position, int type) {
        // type 0: neutral background
        if (type == 0) {
            // Behind views are hidden at rest so they do not show through an unswiped row.
            holder.mBehindViews.setVisibility(View.GONE);
        } else {
            holder.mBehindViews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onSwipeItemStarted(MyViewHolder holder, int position) {

    }

    @Override
    public SwipeResultAction onSwipeItem(MyViewHolder holder, int position, int result) {
        // A left swipe pins the item; any other result unpins it, unless the row no longer has an
        // adapter position, in which case no action is returned.
        switch (result) {

            // swiped left
            case 2:
                return new SwipeLeftResultAction(this, position);
            default:
                if (position != RecyclerView.NO_POSITION) {
                    return new UnpinResultAction(this, position);
                } else {
                    return null;
                }
        }
    }

    /**
     * The click handlers pass the row's item view rather than a position and do nothing while no
     * listener is set.
     */
    private void onAddSwipeableViewButtonClick(View v) {
        if (mEventListener != null) {
            mEventListener.onAddSwipeableViewButtonClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
        }
    }

    private void onEditSwipeableViewButtonClick(View v) {
        if (mEventListener != null) {
            mEventListener.onEditSwipeableViewButtonClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
        }
    }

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

    /**
     * Ids must stay stable for the swipe manager; any exception while reading the id, such as a
     * missing value or an index out of range, yields 0 and a log entry.
     */
    @Override
    public long getItemId(int position) {
        long id;
        try {
            id = list.get(position).getId();
        } catch (Exception e) {
            id = 0;
            Log.e(TAG, "the id in the contact is not integer ");
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    /**
     * The caller's list becomes the source and the displayed list becomes a new ArrayList with the
     * same elements, so filtering never removes items from the caller's list.
     */
    public void setList(List<CheckIn> list) {
        this.originalList = list;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * true keeps only check-ins whose contact has an id, false restores every source item; e.g. a
     * source of three where one contact has no id gives two rows or three rows. With no source the
     * displayed list stays empty. Observers are not notified here.
     */
    public void filterMultiple(boolean isMultiple) {
        this.list.clear();
        if (isMultiple) {
            if (originalList != null) {
                for (CheckIn ci :
                        originalList) {
                    if (ci.getContact().getId() != null) {
                        list.add(ci);
                    }
                }
            }
        } else {
            if (originalList != null) {
                list.addAll(originalList);
            }
        }
    }

    /**
     * Replaces only the source; the displayed rows stay as they are until setList or
     * filterMultiple rebuilds them.
     */
    public void setOriginalList(List<CheckIn> list) {
        this.originalList = list;
    }

    /**
     * Callbacks to the screen that owns the list: a completed pin, and clicks that carry the
     * clicked row's item view.
     */
    public interface EventListener {
        void onItemPinned(int position);

        void onItemViewClicked(View v);

        void onUnderSwipeableViewButtonClicked(View v);

        void onAddSwipeableViewButtonClicked(View v);

        void onEditSwipeableViewButtonClicked(View v);
    }

    private interface Swipeable {
    }

    /**
     * Result of a left swipe: the row stays at the swiped side and the item becomes pinned.
     */
    private static class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {
        /**
         * True only when this action changed the item from unpinned to pinned, so swiping an
         * already pinned row reports nothing.
         */
        private boolean mSetPinned;
        private WaitingListAdapter mAdapter;
        private final int mPosition;

        SwipeLeftResultAction(WaitingListAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            // The position was captured when the swipe ended and indexes the displayed list.
            CheckIn item = (CheckIn) getAdapterList(mAdapter).get(mPosition);

            if (!item.isPinned()) {
                item.setPinned(true);
                mSetPinned = true;
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

            // The pin is reported only after the slide animation ends, and only if this action set
            // it.
            if (mSetPinned && getAdapterEventListener(mAdapter) != null) {
                getAdapterEventListener(mAdapter).onItemPinned(mPosition);
            }
        }
    }

    /**
     * Result of any swipe other than left: the row returns to its rest position and the pin is
     * cleared, without notifying the listener.
     */
    private static class UnpinResultAction extends SwipeResultActionDefault {
        private WaitingListAdapter mAdapter;
        private final int mPosition;

        UnpinResultAction(WaitingListAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            CheckIn item = (CheckIn) getAdapterList(mAdapter).get(mPosition);

            if (item.isPinned()) {
                item.setPinned(false);
            }
        }
    }

    /**
     * Static accessors used by the nested result actions to reach the adapter's displayed list and
     * listener.
     */
    static List getAdapterList(WaitingListAdapter adapter) {
        return adapter.list;
    }

    static WaitingListAdapter.EventListener getAdapterEventListener(WaitingListAdapter adapter) {
        return adapter.mEventListener;
    }

    /**
     * Static routes from the shared click listeners to the adapter's private click handlers.
     */
    static void dispatchSwipeableViewContainerClick(WaitingListAdapter adapter, View view) {
        adapter.onSwipeableViewContainerClick(view);
    }

    static void dispatchUnderSwipeableViewButtonClick(WaitingListAdapter adapter, View view) {
        adapter.onUnderSwipeableViewButtonClick(view);
    }

    static void dispatchAddSwipeableViewButtonClick(WaitingListAdapter adapter, View view) {
        adapter.onAddSwipeableViewButtonClick(view);
    }

    static void dispatchEditSwipeableViewButtonClick(WaitingListAdapter adapter, View view) {
        adapter.onEditSwipeableViewButtonClick(view);
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    /**
     * Replaces any previous listener; null turns click and pin callbacks into no-ops.
     */
    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }
}
