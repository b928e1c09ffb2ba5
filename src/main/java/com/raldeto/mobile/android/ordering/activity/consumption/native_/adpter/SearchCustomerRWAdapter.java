/*
 * RecyclerView adapter for searching customer contacts. It delegates rows to an inner
 * CursorAdapter over a ContactManager cursor filtered by node code, the current operator id and a
 * name. The constructor loads the first cursor, and search swaps in a new one. A null or empty
 * cursor leaves no inner adapter and a count of zero. Each row is created by the inner adapter's
 * newView and bound by moving the cursor and calling its bindView. A tap on the name hands that
 * row's Contact to the selection listener.
 */
package com.raldeto.mobile.android.ordering.activity.consumption.native_.adpter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;

import tracing.ClickTracer;

public class SearchCustomerRWAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String ADAPTER_ID = "SearchCustomerRWAdapter";
    ContactManager contactManager;
    OnItemSelectedListener listener;
    Context context;
    CursorAdapter mCursorAdapter;

    public interface OnItemSelectedListener {
        void onCustomerSelected(Contact customer);
    }

    public SearchCustomerRWAdapter(Context context, ContactManager contactManager, OnItemSelectedListener listener, String nodeCode) {
        this.contactManager = contactManager;
        this.listener = listener;
        this.context = context;
        // The constructor passes null as the name, where search passes the typed name.
        Cursor cursor = contactManager.getCursorByNcIdAndOperatorId(ADAPTER_ID, nodeCode, contactManager.getOperatorIdFor(), null);
        if (cursor != null && cursor.getCount() > 0) {
            mCursorAdapter = new MyCursorAdapter(context, cursor, 0);
        } else {
            mCursorAdapter = null;
        }

    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public MyViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // With no inner adapter the count is zero, so the RecyclerView never asks to create or
        // bind rows; both of those rely on mCursorAdapter being set.
        if (mCursorAdapter != null) {
            count = mCursorAdapter.getCount();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder instances.
        onBindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // Ending the trace in finally pairs each start with an end, even if the listener throws.
        ClickTracer.onClickStart(v);
        try {
            this.notifyDataSetChanged();
            if (listener != null) {
                // The Contact comes from the tag set on the name view in bindView.
                listener.onCustomerSelected((Contact) v.getTag());
            }
        } finally {
            ClickTracer.onClickEnd();
        }
    }

    class MyCursorAdapter extends CursorAdapter {

        public MyCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public void bindView(View v, Context context, Cursor c) {
            // The holder was stored as the row view's tag in onCreateViewHolder. The contact is
            // loaded by the cursor's _id column, and a row whose id finds no contact keeps its
            // previous text and tag.
            MyViewHolder holder = (MyViewHolder) v.getTag();
            Contact customer = contactManager.getById(c.getString(c.getColumnIndex("_id")));
            if (customer != null) {

                holder.nameText.setOnClickListener(SearchCustomerRWAdapter.this);
                holder.nameText.setTag(customer);
                holder.nameText.setText(customer.toString());
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_search_customer, parent, false);
        }
    }

    public void search(String nodeCode, String name) {
        Cursor cursor = contactManager.getCursorByNcIdAndOperatorId(ADAPTER_ID, nodeCode, contactManager.getOperatorIdFor(), name);
        if (cursor != null && cursor.getCount() > 0) {
            mCursorAdapter = new MyCursorAdapter(context, cursor, 0);
        } else {
            mCursorAdapter = null;
        }
        // Makes the RecyclerView read the new count and rebind every row from the replaced
        // adapter.
        notifyDataSetChanged();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The shared cursor is positioned first because bindView reads whichever row is current.
        mCursorAdapter.getCursor().moveToPosition(position);
        mCursorAdapter.bindView(holder.itemView, context, mCursorAdapter.getCursor());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mCursorAdapter.newView(context, mCursorAdapter.getCursor(), parent);
        SearchCustomerRWAdapter.MyViewHolder vh = new SearchCustomerRWAdapter.MyViewHolder(v);
        v.setTag(vh);
        return vh;
    }
}
