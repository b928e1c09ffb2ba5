/*
 * Shows one row per CustomerReceipt with contact details, receipt number, the operator who took
 * payment and the operator credited with volume, plus print, text and email toggles. Managers are
 * fetched once from the application in the constructor and only read during binding. The adapter
 * is itself the click listener for every toggle, and each toggle carries its receipt as a tag, so
 * a tap writes the toggle state straight back into that receipt object. Callers read the updated
 * choices through getList.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;

import tracing.ClickTracer;

import java.util.List;

/**
 * Adapter for the list of customer receipts and their print / text / email options.
 */
public class CustomerReceiptAdapter extends RecyclerView.Adapter<CustomerReceiptAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Held by reference: toggle taps change the CustomerReceipt objects in this list, and getList
     * returns the same list.
     */
    private List<CustomerReceipt> list;
    OnCustomerReceiptSelectedListener listener;
    HlMainApplication application;
    NutritionClubsManager nutritionClubsManager;
    ReceiptManager receiptManager;
    CheckOutManager checkOutManager;
    ContactManager contactManager;
    CapabilitiesManager capabilitiesManager;
    Context context;

    /**
     * The managers and capabilities come from the application and are cached for every later bind.
     */
    public CustomerReceiptAdapter(HlMainApplication application, List<CustomerReceipt> list, OnCustomerReceiptSelectedListener listener) {
        this.list = list;
        this.listener = listener;
        this.application = application;
        nutritionClubsManager = this.application.getNutritionClubsManager();
        receiptManager = this.application.getReceiptManager();
        checkOutManager = this.application.getCheckOutManager();
        contactManager = this.application.getContactManager();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<CustomerReceipt> getList() {
        return list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, emailText, phoneText, receiptIdText,paymentText, volumeText;
        public ToggleButton printToggle,txtToggle,emailToggle;
        public LinearLayout printLayout,txtLayout,emailLayout;

        public ToggleButton printTextToggle,emailTextToggle;

        public MyViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.nameText);
            emailText = view.findViewById(R.id.emailText);
            phoneText = view.findViewById(R.id.phoneText);
            receiptIdText = view.findViewById(R.id.receiptIdText);

            paymentText = view.findViewById(R.id.paymentText);
            volumeText = view.findViewById(R.id.volumeText);

            printToggle = view.findViewById(R.id.printToggle);
            txtToggle = view.findViewById(R.id.txtToggle);
            emailToggle = view.findViewById(R.id.emailToggle);

            printLayout = view.findViewById(R.id.printLayout);
            txtLayout = view.findViewById(R.id.txtLayout);
            emailLayout = view.findViewById(R.id.emailLayout);

            printTextToggle = view.findViewById(R.id.printTextToggle);
            emailTextToggle = view.findViewById(R.id.emailTextToggle);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_multiple_receipt, parent, false);


        return new MyViewHolder(itemView);
    }

    /**
     * Payment and volume texts are cleared before lookup so a recycled row never shows an operator
     * from a previous receipt when the new lookup finds nothing.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CustomerReceipt customerReceipt = list.get(position);

        holder.nameText.setText(customerReceipt.getName());
        holder.phoneText.setText(customerReceipt.getPhone());
        holder.emailText.setText(customerReceipt.getEmail());
        holder.receiptIdText.setText(customerReceipt.getHmsReceiptNumber());

        // operator who took the payment
        holder.paymentText.setText("");
        // The operator is found through the receipt request stored under the receipt's UID, using
        // the member who took the money; a missing UID, request or operator leaves the text empty.
        if (customerReceipt.getReceiptUID() != null && receiptManager.getReceeiptByUid(customerReceipt.getReceiptUID()) != null){
            ReceiptRequest receiptRequest = receiptManager.getReceeiptByUid(customerReceipt.getReceiptUID());
            if (receiptRequest != null) {
                Operator paidBy = nutritionClubsManager.getOperatorById(receiptRequest.getMemberIdTakingMoney());
                if (paidBy != null) {
                    holder.paymentText.setText(paidBy.getCapitalizedName());
                }

            }
        }



        holder.volumeText.setText("");
        // The volume recipient is looked up directly by the id stored on the receipt.
        if (customerReceipt.getVolumeGoesTo() != null){
            Operator operatorsPerson = nutritionClubsManager.getOperatorById(customerReceipt.getVolumeGoesTo());
            if (operatorsPerson != null){
                holder.volumeText.setText(operatorsPerson.getCapitalizedName());
            }
        }


        // Each toggle is set from the receipt's stored choice on every bind, so recycled rows show
        // the current receipt's state rather than the last one shown.
        if (customerReceipt.isPrintSelected()){
            holder.printToggle.setChecked(true);
        } else{
            holder.printToggle.setChecked(false);
        }


        if (customerReceipt.isEmailSelected()){
            holder.emailToggle.setChecked(true);
        } else{
            holder.emailToggle.setChecked(false);
        }

        if (customerReceipt.isPhoneSelected()){
            holder.txtToggle.setChecked(true);
        } else{
            holder.txtToggle.setChecked(false);
        }

        // event on click

        holder.printToggle.setOnClickListener(this);
        holder.emailToggle.setOnClickListener(this);
        holder.txtToggle.setOnClickListener(this);


        // Tags are refreshed on every bind because onClick finds the receipt through the tag; a
        // stale tag would make a tap change a different receipt.
        holder.printToggle.setTag(customerReceipt);
        holder.emailToggle.setTag(customerReceipt);
        holder.txtToggle.setTag(customerReceipt);



        // When the "receiptText" capability evaluates to "hide", the text-message options and the
        // email text toggle are hidden for this row.
        if (capabilitiesManager.evaluateCapability("receiptText","",1).equals("hide")){
            holder.printTextToggle.setVisibility(View.GONE);
            holder.emailTextToggle.setVisibility(View.GONE);
            holder.txtLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches on the tapped view's id and copies the toggle's checked state into the matching
     * flag of the tagged receipt; views with other ids change nothing.
     */
    @Override
    public void onClick(View view) {
        ClickTracer.enter(view);
        try {
            // The rebind this requests runs on a later layout pass, after the flag below has been
            // written, so the rows redraw with the new choice.
            notifyDataSetChanged();

            CustomerReceipt customerReceipt = (CustomerReceipt) view.getTag();


            if (view.getId() == R.id.printToggle){
                if (((ToggleButton) view).isChecked()){
                    customerReceipt.setPrintSelected(true);
                } else{
                    customerReceipt.setPrintSelected(false);
                }
            }else if (view.getId() == R.id.txtToggle){
                if (((ToggleButton) view).isChecked()){
                    customerReceipt.setPhoneSelected(true);
                } else{
                    customerReceipt.setPhoneSelected(false);
                }
            } else if (view.getId() == R.id.emailToggle){
                if (((ToggleButton) view).isChecked()){
                    customerReceipt.setEmailSelected(true);
                } else{
                    customerReceipt.setEmailSelected(false);
                }
            }
        } finally {
            ClickTracer.exit();
        }
    }

    class ClickObject{
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setListener(OnCustomerReceiptSelectedListener onCustomerSelectedListener){
        this.listener = onCustomerSelectedListener;
    }

    public interface OnCustomerReceiptSelectedListener{
        public void onCustomerSelected(CustomerReceipt customerReceipt);
    }

}
