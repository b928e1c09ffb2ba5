/*
 * Dialog that looks up a distributor by ID and last name. Proceed validates both fields through
 * the input validation manager, starts an asynchronous contact search, and shows a loading dialog.
 * The result arrives as a DistributorFoundEvent on the main thread: a contact whose status is
 * COMPLETE closes the dialog, and any other status, or no contact at all, shows an error line in
 * the form. A CommonFailEvent only hides the loading dialog. The loading dialog is built in
 * onCreateView, so the event handlers assume the view has been created.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.contact.DistributorFoundEvent;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;

import tracing.ClickTracer;

public class AddDsPmDlgFragment extends BaseEventFragment implements View.OnClickListener{

    EditText herbalifeIdText;
    EditText lastNameText;
    Button proceedButton;
    ContactManager contactManager;
    InputValidationManager inputValidationManager;

    LinearLayout errorLayout;
    TextView statusText;

    HlMainApplication application;
    private LoadingDataDialog dialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            if (v.getId() == R.id.closeImage) {
                dismiss();
            }else if(v.getId() == R.id.proceedButton){
                if(validate()){

                    // The search runs asynchronously; its outcome comes back through
                    // onEventMainThread rather than a return value.
                    contactManager.syncSearchDs(herbalifeIdText.getText().toString(),lastNameText.getText().toString());
                    // The loading dialog is shown after the search is started, and both event
                    // handlers dismiss it.
                    dialog.initDialog();
                }
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_ds_pm_dlg, null);
        application = ((HlMainApplication) getActivity().getApplicationContext());
        contactManager = application.getContactManager();
        inputValidationManager = InputValidationManagerImpl.getInstance(application);

        herbalifeIdText = (EditText) view.findViewById(R.id.herbalifeIdText);
        lastNameText = (EditText) view.findViewById(R.id.lastNameText);

        proceedButton = (Button)view.findViewById(R.id.proceedButton);

        errorLayout= (LinearLayout) view.findViewById(R.id.errorLayout);
        statusText = (TextView) view.findViewById(R.id.statusText);
        proceedButton.setOnClickListener(this);


        // Validation rules are looked up by form name "addDsPm" and field key, and validate() uses
        // the same keys.
        inputValidationManager.setEditTextValidation(herbalifeIdText, "addDsPm", "id");
        inputValidationManager.setEditTextValidation(lastNameText, "addDsPm", "lastName");

        // Created here and reused for every search in this dialog.
        dialog = new LoadingDataDialog(getActivity(), getString(R.string.gbl_searching));

        return view;

    }

    /**
     * Runs on the main thread, so it can update views directly; it dismisses the loading dialog
     * before showing any result.
     */
    public void onEventMainThread(DistributorFoundEvent event) {
        this.dialog.dismissMyDialog();

        if (event.getContact() != null) {
            // The status is upper-cased before comparison, so "complete" or "Complete" also closes
            // the dialog.
            if(event.getContact().getDistributorStatus().toUpperCase().equals("COMPLETE")){
                dismiss();
            }else{
                errorLayout.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.error_search_ds_mb_not_complete));
            }

        } else {
            // No contact means the search found nothing, shown as the not-found error.
            errorLayout.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.error_search_ds_mb_not_found));
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.closeImage).setOnClickListener(this);
    }


    /**
     * Checks the ID first, then the last name, and moves focus to the first field that fails, so
     * only one error is pointed at per attempt.
     */
    public boolean validate()
    {
        if(!inputValidationManager.validate(herbalifeIdText, "addDsPm", "id"))
        {
            herbalifeIdText.setFocusable(true);
            herbalifeIdText.setFocusableInTouchMode(true);
            herbalifeIdText.requestFocus();
            return false;
        }
        else if(!inputValidationManager.validate(lastNameText, "addDsPm", "lastName"))
        {
            lastNameText.setFocusable(true);
            lastNameText.setFocusableInTouchMode(true);
            lastNameText.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * A failed search only removes the loading dialog; no error text is shown and the form stays
     * open for another try.
     */
    public void onEventMainThread(CommonFailEvent event)
    {
        this.dialog.dismissMyDialog();
    }
}
