/*
 * Holds the operator list given to the constructor. getOperators returns that same list object, so
 * a change made by the sender or by a receiver shows on both sides.
 */
package com.raldeto.mobile.android.ordering.event.consumption;

import com.raldeto.mobile.android.ordering.model.member.Operator;
import java.util.List;

/**
 * Operators that left the club; DeletContactsSyncService removes their customers.
 */
public class DeleOperatorConatctStickyEvent {

    List<Operator> operators;

    public DeleOperatorConatctStickyEvent(List<Operator> operators) {
        this.operators = operators;
    }

    public List<Operator> getOperators() {
        return operators;
    }
}
