/*
 * Lists operators for the user to pick from, optionally led by an extra entry that stands for the
 * whole club. Each row's name view is tagged with its Operator and uses this adapter as click
 * listener. A tap therefore refreshes every row and hands that Operator to the
 * OnItemSelectedListener. The tick follows each operator's isSelected flag, which this adapter
 * never changes itself.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import tracing.ClickTracer;

import java.util.List;

public class DistributorAdapter extends RecyclerView.Adapter<DistributorAdapter.MyViewHolder> implements View.OnClickListener {

    private List<Operator> operatorList;
    OnItemSelectedListener listener ;
    Context context ;
    /**
     * With isIncludeAll, the extra entry is inserted at index 0 of the caller's own list, so the
     * caller sees it too and every real operator moves down one position. It is a non-distributor
     * Operator whose first name is the all-club string and whose last name is empty.
     */
    public DistributorAdapter(Context context, List<Operator> operatorList, OnItemSelectedListener listener, boolean isIncludeAll) {
        this.operatorList=operatorList ;
        if (isIncludeAll) {
            Operator allCustomer = new Operator() ;
            allCustomer.setDistributor(false);
            allCustomer.setFirstName(context.getString(R.string.ntv_nc_customer_all_club));
            allCustomer.setLastName("");
            this.context = context ;
            this.operatorList.add(0, allCustomer) ;
        }
        this.listener = listener ;
    }

    @Override
    public int getItemCount() {
        return operatorList.size() ;
    }


    // This method is called when a view is clicked
    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            notifyDataSetChanged();
            if (listener != null) {
                // The tag is the Operator set in onBindViewHolder, and for the first row in
                // include-all mode it is the extra all-club entry.
                listener.onOperatorSelected((Operator) v.getTag());
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Operator operator = operatorList.get(position) ;
        holder.nameText.setOnClickListener(this);
        holder.nameText.setTag(operator);
        // The row text is the operator's toString(), and this same name view is the click target.
        holder.nameText.setText(operator.toString());
        if (operator.isSelected()) {
            holder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_select_contact_for, parent, false);
         MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText ;
        public TextView roleText ;
        ImageView selectedImageView ;

        public MyViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.nameText);
            roleText = (TextView) v.findViewById(R.id.roleText);
            selectedImageView = (ImageView) v.findViewById(R.id.selectedImageView) ;
        }

    }

    public interface OnItemSelectedListener {
        public void onOperatorSelected(Operator operatorToLink) ;
    }
}
