/*
 * Pairs an Operator with a boolean flag. Both come from the only constructor, and each can be
 * replaced later through its own setter.
 */
package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.member.Operator;

/**
 * Event which fires when we choose a distributor from the operators tooltip.
 */
public class DistributorSelectedEvent {

    Operator operator;
    boolean includeNoClubCustomers;

    /**
     * Stores both arguments as given, so a null operator is kept and returned by getOperator.
     */
    public DistributorSelectedEvent(Operator operator, boolean includeNoClubCustomers) {
        this.operator = operator;
        this.includeNoClubCustomers = includeNoClubCustomers;
    }

    public Operator getOperator() {
        return operator;
    }

    public boolean isIncludeNoClubCustomers() {
        return includeNoClubCustomers;
    }

    public void setIncludeNoClubCustomers(boolean includeNoClubCustomers) {
        this.includeNoClubCustomers = includeNoClubCustomers;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }
}
