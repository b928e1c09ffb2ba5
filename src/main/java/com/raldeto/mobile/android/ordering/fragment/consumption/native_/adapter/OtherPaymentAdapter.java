/*
 * Lists payment-option rules as single text rows in a RecyclerView, labeling each one with a
 * string resource found by the rule's name. The adapter itself is the click listener for every
 * row: a tap refreshes all rows, then passes the tapped Rule, read from the view's tag, to the
 * current listener, which may be null or replaced through setListener.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.capability.Rule;

import tracing.ClickTracer;

import java.util.List;

public class OtherPaymentAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;

    private List<Rule> options;
    OnItemSelectedListener listener;

    public OtherPaymentAdapter(Context context, List<Rule> othersOption, OnItemSelectedListener optionsSelectedListener) {
        this.context = context;
        options = othersOption;
        listener = optionsSelectedListener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Forwards to the typed overload; the cast holds because onCreateViewHolder only creates
     * MyViewHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            // Every row is rebound before the listener is told about the choice.
            notifyDataSetChanged();

            // A null listener means taps only refresh the list.
            if (listener != null)
                listener.onOptionSelected((Rule) v.getTag());
        } finally {
            ClickTracer.onClickExit();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(final MyViewHolder holder, int position) {

        Rule item = options.get(position);
        holder.optionText.setOnClickListener(this);
        // The resource name is built from the rule name, e.g. a rule named "cash" uses the string
        // "ntv_nc_other_cash" from this app's package.
        holder.optionText.setText(context.getResources().getIdentifier("ntv_nc_other_" + item.getName(), "string", context.getPackageName()));
        // The tag is set on each bind, so a recycled row reports the rule it currently shows.
        holder.optionText.setTag(item);
    }

    @Override
    public OtherPaymentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_other_payment_option, parent, false);

        return new OtherPaymentAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView optionText;

        public MyViewHolder(View itemView) {
            super(itemView);

            optionText = (TextView) itemView.findViewById(R.id.optionText);
        }
    }

    public interface OnItemSelectedListener {
        void onOptionSelected(Rule item);
    }
}
