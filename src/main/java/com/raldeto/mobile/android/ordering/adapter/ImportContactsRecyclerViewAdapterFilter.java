package com.raldeto.mobile.android.ordering.adapter;

import android.widget.Filter;

import com.raldeto.mobile.android.ordering.model.member.Contacts;

import java.util.ArrayList;

public class ImportContactsRecyclerViewAdapterFilter extends Filter {

    private ArrayList<Contacts> mContactsList;
    /**
     * Reused across searches. The same instance goes to publishResults, where the adapter copies
     * its contents.
     */
    private ArrayList<Contacts> mContactsFilteredList;
    private final ImportContactsRecyclerViewAdapter mContactsAdapter;

    public ImportContactsRecyclerViewAdapterFilter(ImportContactsRecyclerViewAdapter adapter, ArrayList<Contacts> contactList) {
        super();
        this.mContactsList = contactList;
        this.mContactsAdapter = adapter;
        this.mContactsFilteredList = new ArrayList<>();
    }

    /* Return a filtered list based on the input */
    @Override
    protected FilterResults performFiltering(CharSequence contactSearch) {

        /* Initialize the results holder */
        FilterResults filterResults = new FilterResults();

        if (contactSearch == null || contactSearch.length() == 0) {
            // A null or empty search shows every contact from the snapshot.
            mContactsFilteredList.clear();
            mContactsFilteredList.addAll(mContactsList);
        } else {
            if (contactSearch.length() > 0) {

                /* Clear the old search */
                mContactsFilteredList.clear();

                /* Set to lowercase and trim the edges of the new input */
                final String searchString = contactSearch.toString().toLowerCase().trim();

                for (Contacts originalContact : mContactsList) {
                    // Substring match anywhere in the display name, ignoring case.
                    if (originalContact.getDisplayName().toLowerCase().contains(searchString)) {
                        mContactsFilteredList.add(originalContact);
                    }
                }
            }
        }

        filterResults.values = mContactsFilteredList;
        filterResults.count = mContactsFilteredList.size();
        return filterResults;
    }

    /* Hand the filtered contacts to the adapter and refresh it */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        /* Cast the FilterResults object to a regular arrayList */
        @SuppressWarnings("unchecked")
        ArrayList<Contacts> filteredResultsList = ((ArrayList<Contacts>) results.values);

        // replaceList copies the results into the adapter's own list and does not notify, so the
        // refresh below must follow it.
        mContactsAdapter.replaceList(filteredResultsList);
        mContactsAdapter.notifyDataSetChanged();
    }
}
