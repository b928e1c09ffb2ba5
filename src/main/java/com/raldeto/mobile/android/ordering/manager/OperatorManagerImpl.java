/*
 * Works out how an operator is labelled relative to the logged-in user, a delegate and a list of
 * designated distributors. It builds the label from the application's string resources, through
 * one lazily created instance. getRole picks the main role and calls isDesignated, which matches
 * the operator ID against distributor IDs. get returns a fixed list of two sample operators.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.member.Distributor;
import com.raldeto.mobile.android.ordering.model.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorManagerImpl implements OperatorManager {

    HlMainApplication context;

    static OperatorManagerImpl instance;

    private OperatorManagerImpl(HlMainApplication context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept for the life of the instance; contexts passed
     * on later calls are ignored.
     */
    public static OperatorManagerImpl getInstance(HlMainApplication context){
        if(instance ==null){
            instance = new OperatorManagerImpl(context);
        }

        return instance;
    }

    @Override
    public List<Operator> get() {

        // A new list is built on each call, so callers may change it without affecting later
        // results.
        List<Operator> operatorList = new ArrayList<>();

        Operator operator1 = new Operator();
        operator1.setName("Maria Lopez");

        operatorList.add(operator1);

        Operator operator2 = new Operator();
        operator2.setName("Peter Chen");

        operatorList.add(operator2);

         return operatorList;
    }

    @Override
    public String getRole(String operatorId, int distributorOwnerFlag, String loggedIn, String delegate, List<Distributor> designatedDistributors) {
        // Roles are checked in priority order logged-in, delegate, designated, so at most one main
        // role is set. For example, with owner flag 1 a delegate gets the delegate text followed
        // by the owner text in parentheses, while an owner matching none of the three gets the
        // bare owner text.
        String role = "";

        if(operatorId.equals(loggedIn)){
            role += context.getString(R.string.ntv_nc_top_bar_operator_role_logged);
        }

        if(!operatorId.equals(loggedIn)) {
            // delegate is dereferenced here, so it must not be null whenever the operator is not
            // the logged-in one.
            if (delegate.equals(operatorId)) {
                role += context.getString(R.string.ntv_nc_top_bar_operator_role_delegate);
            }
        }

        if((!operatorId.equals(loggedIn))
                && (! operatorId.equals(delegate))) {

            if(isDesignated(operatorId, designatedDistributors)) {
                role += context.getString(R.string.ntv_nc_top_bar_operator_role_designate);
            }
        }

        if((distributorOwnerFlag == 1)
                && (role != null
                && ! role.equals(""))
                ){
            role += " (" + context.getString(R.string.ntv_nc_top_bar_operator_role_owner) + ")";
        }

        if(distributorOwnerFlag == 1){
            if (!operatorId.equals(loggedIn) && !isDesignated(operatorId, designatedDistributors)) {
                if (!delegate.equals(operatorId)) {
                    role += context.getString(R.string.ntv_nc_top_bar_operator_role_owner);
                }
            }
        }

        // Any operator left without a role, including a non-owner who matches nothing, falls back
        // to the non-designate text.
        if(role.equals("")){
            role += context.getString(R.string.ntv_nc_top_bar_operator_role_non_designate);
        }

        return role;
    }

    @Override
    public boolean isDesignated(String operatorId, List<Distributor> designatedDistributors) {
        // A null or empty list means nobody is designated.
        if(designatedDistributors != null
                && designatedDistributors.size() > 0){
            for(Distributor distributor : designatedDistributors){
                if(distributor.getDistributorId().equals(operatorId)){
                    return true;
                }
            }
        }

        return false;
    }
}
