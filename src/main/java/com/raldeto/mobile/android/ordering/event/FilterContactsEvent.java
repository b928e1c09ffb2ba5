package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires after we change an operator or members/ renew status in one of the member list fragment(Customer list, Products search list, Select contact for list)
 */
public class FilterContactsEvent {
    /**
     * Operator is a plain string here, unlike DistributorSelectedEvent's Operator object; it is
     * stored unchecked, null included.
     */
    String operator;
    boolean clubMember;

    public FilterContactsEvent(String operator, boolean clubMember) {
        this.operator = operator;
        this.clubMember = clubMember;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isClubMember() {
        return clubMember;
    }

    public void setClubMember(boolean clubMember) {
        this.clubMember = clubMember;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
