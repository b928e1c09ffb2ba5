package com.raldeto.mobile.android.ordering.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.member.Contacts;

import java.util.ArrayList;

public class ImportContactsRecyclerViewAdapter extends RecyclerView.Adapter<ImportContactsRecyclerViewAdapter.ViewHolder> implements Filterable {

    /* To hold the original contact DataSet */
    private ArrayList<Contacts> mContactsDataSetCopy;
    /**
     * The caller's list itself, not a copy. replaceList clears and refills it in place, so the
     * caller's list always shows the current filtered rows.
     */
    private ArrayList<Contacts> mContactsDataSet;

    /* Constructor to populate copy and main data */
    public ImportContactsRecyclerViewAdapter(ArrayList<Contacts> contactsDataSet) {
        mContactsDataSet = contactsDataSet;
        mContactsDataSetCopy = new ArrayList<>();
        // Snapshot of the full set, kept apart from the shown list. Clearing the shown list during
        // filtering therefore never loses contacts.
        mContactsDataSetCopy.addAll(contactsDataSet);
    }

    /* Reference to keep up with all the ViewHolder items */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView contactName;
        public CheckBox contactCheckBox;
        public ImageView contactImage;

        /* Initialize all the viewholder items */
        public ViewHolder(View view) {
            super(view);
            contactName = (TextView) view.findViewById(R.id.recycler_view_contacts_name);
            contactImage = (ImageView) view.findViewById(R.id.recycler_view_contacts_profile_image);
            contactCheckBox = (CheckBox) view.findViewById(R.id.recycler_view_contacts_check_box);
        }
    }

    /* Create a new instance for the filter method */
    @Override
    public Filter getFilter() {
        // A new filter is built on every call. It always searches the constructor-time snapshot,
        // not the currently shown rows.
        return new ImportContactsRecyclerViewAdapterFilter(this, mContactsDataSetCopy);
    }

    /* Get the data set size */
    @Override
    public int getItemCount() {
        return mContactsDataSet.size();
    }

    /* Fill the viewholder item(s) */
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String contactName = mContactsDataSet.get(position).getDisplayName();
        holder.contactName.setText(contactName);

        /* Determine which contact was checked or unchecked */
        holder.contactCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the selection into whichever contact is at the bound position in the
                // shown (possibly filtered) list.
                mContactsDataSet.get(position).setSelected(isChecked);
            }
        });

        // The new listener is attached before this call. Otherwise a recycled row's old listener
        // would write this state into the contact it was last bound to.
        holder.contactCheckBox.setChecked(mContactsDataSet.get(position).isSelected());
    }

    /* Set a new data set for the current RecyclerView */
    public void replaceList(ArrayList<Contacts> newList) {

        /* Clear it */
        mContactsDataSet.clear();

        /* Push the new content */
        mContactsDataSet.addAll(newList);
    }

    /* Create a new RecyclerView.ViewHolder and initializes it */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View contact = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_contacts_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(contact);
        return viewHolder;
    }
}
