/*
 * Shows a menu of three layouts (view, add and import contacts), each with this fragment as its
 * click listener, and a click starts the matching contacts activity. Each click is wrapped in
 * ClickTracer start and end calls. readyForTest turns true once the fragment resumes, and the push
 * notification bundle is only stored here.
 */
package com.raldeto.mobile.android.ordering.fragment.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.contacts.AddContactsActivity;
import com.raldeto.mobile.android.ordering.activity.contacts.ImportContactsActivity;
import com.raldeto.mobile.android.ordering.activity.contacts.ViewContactsActivity;

import tracing.ClickTracer;

public class ContactsHomeFragment extends BaseDialogFragment implements View.OnClickListener {

    LinearLayout viewContactsLayout;
    LinearLayout addContactsLayout;
    LinearLayout importContactsLayout;
    /**
     * False until the first onResume, then stays true; nothing in this class reads it.
     */
    boolean readyForTest = false;

    @Override
    public void onClick(View v) {
        // trackClickEnd sits in the finally block, so it runs even if starting an activity throws,
        // which keeps every start paired with an end.
        ClickTracer.trackClickStart(v);
        try {

            // A view id matching none of the three layouts starts nothing, but it is still traced.
            if (v.getId() == R.id.viewContactsLayout) {
                Intent viewContactsActivity = new Intent(getActivity(), ViewContactsActivity.class);
                getActivity().startActivity(viewContactsActivity);
            } else if (v.getId() == R.id.addContactsLayout) {
                Intent addContactsActivity = new Intent(getActivity(), AddContactsActivity.class);
                getActivity().startActivity(addContactsActivity);
            } else if (v.getId() == R.id.importContactsLayout) {
                Intent importContactsActivity = new Intent(getActivity(), ImportContactsActivity.class);
                getActivity().startActivity(importContactsActivity);
            }

        } finally {
            ClickTracer.trackClickEnd();
        }
    }

    /**
     * Set through setDataPushNotitication; this class does not read it.
     */
    Bundle dataPushNotitication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false: the container only supplies layout parameters, and the returned
        // view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.fragment_contacts_home, container, false);

        viewContactsLayout = (LinearLayout) view.findViewById(R.id.viewContactsLayout);
        viewContactsLayout.setOnClickListener(this);

        addContactsLayout = (LinearLayout) view.findViewById(R.id.addContactsLayout);
        addContactsLayout.setOnClickListener(this);

        importContactsLayout = (LinearLayout) view.findViewById(R.id.importContactsLayout);
        importContactsLayout.setOnClickListener(this);
        // The import row is made visible whatever visibility the layout file declares.
        importContactsLayout.setVisibility(View.VISIBLE);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        readyForTest = true;
    }

    public void setDataPushNotitication(Bundle dataPushNotitication) {
        this.dataPushNotitication = dataPushNotitication;
    }
}
