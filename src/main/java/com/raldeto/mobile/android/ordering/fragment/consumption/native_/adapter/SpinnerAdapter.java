/*
 * Shows all but the last object of the given list in a spinner.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {
    public SpinnerAdapter(Context context, int layout, List<?> objects) {
        super(context, layout, objects);
    }


    /**
     * For example, four objects give a count of 3, so the last object never appears as a row.
     */
    @Override
    public int getCount() {
        return super.getCount()-1;
    }
}
