/*
 * Lists operators and decides an operator's role or designated status from member ids, club owner
 * data and a club's distributor list.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.model.member.Distributor;
import com.raldeto.mobile.android.ordering.model.operator.Operator;

import java.util.List;

public interface OperatorManager {

    List<Operator> get();

    String getRole(String dsID, int settingType, String ownerMemberID, String ownerNcId, List<Distributor> distributors);

    boolean isDesignated(String memberId, List<Distributor> distributors);
}
