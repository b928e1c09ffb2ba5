/*
 * Spinner adapter that lists operators. The closed spinner shows the selected operator's name
 * under a fixed role label. The drop-down shows every operator with a role computed by the
 * application's OperatorManager. Each row is inflated fresh on every call, and the recycled view
 * is ignored. The logged user, delegated operator and distributor list given at construction are
 * passed unchanged to each role lookup.
 */
package com.raldeto.mobile.android.ordering.activity.consumption.native_.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.OperatorManager;
import com.raldeto.mobile.android.ordering.model.member.Distributor;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter {

    /**
     * Same list handed to the ArrayAdapter superclass; getCount reads its size directly.
     */
    List<Operator> elementsList = new ArrayList<>();
    OperatorManager operatorManager;
    List<Distributor> distributors;
    String loggedUser;
    String delegatedOperator;

    /**
     * Takes the operator manager from the application once, for all later role lookups.
     */
    public CustomSpinnerAdapter(HlMainApplication context, int resource, int textViewResourceId, List<Operator> elementsList, List<Distributor> distributors, String loggedUser, String delegatedOperator) {
        super(context, resource, textViewResourceId, elementsList);
        this.elementsList = elementsList;
        this.distributors = distributors;
        this.loggedUser = loggedUser;
        this.delegatedOperator = delegatedOperator;
        this.operatorManager = context.getOperatorManager();
    }

    @Override
    public int getCount() {
        return elementsList.size();
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemview = inflater.inflate(R.layout.operator_spinner_item, null);

        LinearLayout itemLayout = (LinearLayout) itemview.findViewById(R.id.operatorItemLayout);
        TextView nameText = (TextView) itemview.findViewById(R.id.operatorName);
        TextView roleText = (TextView) itemview.findViewById(R.id.operatorRole);

        if (elementsList != null) {

            // Every row gets 15 px of top padding, and the last row also gets 15 at the bottom.
            // With three operators, positions 0 and 1 get (0,15,0,0) and position 2 gets
            // (0,15,0,15).
            itemLayout.setPadding(0, 15, 0, 0);
            if (elementsList.size() - 1 == position) {
                itemLayout.setPadding(0, 15, 0, 15);
            }

            nameText.setText(elementsList.get(position).getFirstName() + " " + elementsList.get(position).getLastName());
            // The role depends on the member id and operator role, together with the logged user,
            // delegated operator and distributors. An empty result hides the role view with GONE
            // so it takes no space, and any other result makes it visible again.
            if (operatorManager.getRole(elementsList.get(position).getMemberId(), elementsList.get(position).getOperatorRole(), loggedUser, delegatedOperator, distributors).equals("")) {
                //nascondiamo il ruolo
                roleText.setVisibility(View.GONE);
            } else {
                roleText.setVisibility(View.VISIBLE);
            }
            roleText.setText(operatorManager.getRole(elementsList.get(position).getMemberId(), elementsList.get(position).getOperatorRole(), loggedUser, delegatedOperator, distributors));
        }
        return itemview;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemview = inflater.inflate(R.layout.operator_spinner_header, null);

        LinearLayout itemLayout = (LinearLayout) itemview.findViewById(R.id.operatorItemLayout);
        TextView nameText = (TextView) itemview.findViewById(R.id.operatorName);
        TextView roleText = (TextView) itemview.findViewById(R.id.operatorRole);

        if (elementsList != null) {

            // The closed spinner header shows a fixed string instead of the computed role, with no
            // padding.
            itemLayout.setPadding(0, 0, 0, 0);
            roleText.setText(getContext().getString(R.string.ntv_nc_bar_club_operator));
            nameText.setText(elementsList.get(pos).getFirstName() + " " + elementsList.get(pos).getLastName());
        }

        return itemview;
    }
}
