/*
 * Supplies a fixed pair of pager tabs: position 0 builds a WaitingRoomCustomerFragment and
 * position 1 an AllCustomerFragment, each given the operator passed to the constructor.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.raldeto.mobile.android.ordering.fragment.consumption.native_.AllCustomerFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.WaitingRoomCustomerFragment;
import com.raldeto.mobile.android.ordering.model.member.Operator;

public class CustomersPagerAdapter extends FragmentPagerAdapter {
    int mNumOfTabs = 2 ;
    Operator operator;

    public CustomersPagerAdapter(FragmentManager fm, Operator operator) {
        super(fm);
        this.operator=operator ;
    }

    @Override
    public int getCount() {
        return mNumOfTabs ;
    }

    @Override
    public Fragment getItem(int position) {
        // Because getCount returns 2, the pager only asks for positions 0 and 1, and
        // FragmentPagerAdapter calls this only when it has no fragment for that position yet.
        switch (position) {
            case 0:
                WaitingRoomCustomerFragment tab1 = new WaitingRoomCustomerFragment();
                tab1.setOperator(operator);
                return tab1;
            case 1:
                AllCustomerFragment tab2 = new AllCustomerFragment();
                tab2.setOperator(operator);
                return tab2;
            default:
                return null ;
        }
    }
}
