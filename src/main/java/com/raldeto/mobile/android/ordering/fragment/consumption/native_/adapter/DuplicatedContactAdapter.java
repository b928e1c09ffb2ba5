/*
 * Shows a list of contacts with name, email, phone, initials, loyalty icon and country flag, and
 * lets the user pick exactly one. Each row's layout is tagged with its Contact and uses this
 * adapter as click listener. A tap clears every contact's selected flag, sets the tapped one,
 * refreshes all rows and passes the Contact to the OnItemSelectedListener. getSelected then
 * reports the chosen contact, treating a one-item list as already chosen. All row data comes from
 * each contact's first address.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;

import tracing.ClickTracer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuplicatedContactAdapter extends RecyclerView.Adapter<DuplicatedContactAdapter.MyViewHolder> implements View.OnClickListener {

    private List<Contact> contactsList;
    OnItemSelectedListener listener ;
    Context context ;
    public DuplicatedContactAdapter(Context context, List<Contact> contacts, OnItemSelectedListener listener, boolean allowMultiSelect) {
        // The list is held by reference, so the selected flags set in onClick change the caller's
        // Contact objects.
        this.contactsList=contacts ;
        this.listener = listener ;
        this.context = context ;
    }

    @Override
    public int getItemCount() {
        return contactsList.size() ;
    }

    /**
     * A single contact counts as selected even if it was never tapped; otherwise the first contact
     * flagged selected is returned, and null means none was tapped.
     */
    public Contact getSelected() {
        if (contactsList.size() == 1) {
            return contactsList.get(0) ;
        } else {
            for (Contact contact : contactsList) {
                if (contact.isSelected()) {
                    return contact ;
                }
            }
        }

        return null ;
    }

    /**
     * Re-reads and parses the country_flags_names.json asset on every call and returns the string
     * for the key equal to the given country, or null when none matches. Throws JSONException when
     * the asset does not parse.
     */
    public String jsonToMap(String json) throws JSONException {
        String jsonData = AssetsUtil.loadJSONFromAsset(context.getApplicationContext(), "country_flags_names.json");
        HashMap<String,String> flags = new HashMap<String,String>();

        JSONObject jsonObj = new JSONObject(jsonData);

        Iterator<String> it = jsonObj.keys();

        while(it.hasNext())
        {
            String key=it.next();
            if(json.equals(key)){
                json =jsonObj.getString(key) ;
                return json;
            }
        }

        return null;
    }

    // This method is called when a view is clicked
    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            // Clearing every flag before setting the tapped one keeps the choice single, and the
            // refresh then shows the tick on that row only.
            for (Contact contact : contactsList) {
                contact.setSelected(false);
            }
            ((Contact) v.getTag()).setSelected(true);
            notifyDataSetChanged();

            if (listener != null) {
                listener.onOperatorSelected((Contact) v.getTag());
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Contact customer = contactsList.get(position) ;

        holder.itemLayout.setOnClickListener(this);
        holder.itemLayout.setTag(customer);

        // Every contact must have at least one address, since the first one feeds the name, email,
        // phone, initials, loyalty icon and flag.
        Address primaryAddress = customer.getAddresses().get(0);

        holder.nameText.setText(primaryAddress.getFirstName() + " " + primaryAddress.getLastName());
        if (primaryAddress.getEmailAddress() != null) {
            holder.emailText.setText(primaryAddress.getEmailAddress());
        } else {
            holder.emailText.setText("");
        }

        if (primaryAddress.getPhoneNumber() != null) {
            holder.phoneText.setText(primaryAddress.getPhoneNumber());
        } else {
            holder.phoneText.setText("");
        }

        if (customer.isSelected()) {
            holder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }

        // Initials work as in the customer list: "anna" and "lee" give "AL", an empty last name
        // gives just "A", and a missing or empty first name clears the text.
        if(customer.getAddresses() != null && customer.getAddresses().get(0).getFirstName() != null && customer.getAddresses().get(0).getFirstName().length() >0){
            String initials;
            if(customer.getAddresses().get(0).getLastName() != null && customer.getAddresses().get(0).getLastName().length() >0){
                initials = customer.getAddresses().get(0).getFirstName().substring(0, 1).toUpperCase()+customer.getAddresses().get(0).getLastName().substring(0, 1).toUpperCase();
            }else{
                initials = customer.getAddresses().get(0).getFirstName().substring(0, 1).toUpperCase();
            }
            holder.initialsText.setText(initials);
        } else {
            holder.initialsText.setText("");
        }

        if(customer.getAddresses() != null && customer.getAddresses().get(0).isLoyaltyCustomer()){
            holder.mLoyaltyImage.setVisibility(View.VISIBLE);
        }else{
            holder.mLoyaltyImage.setVisibility(View.GONE);
        }

        try{

            // The country's mapped string, looked up up to three times, names a drawable resolved
            // against this package; a JSONException from the asset leaves the flag view as it was.
            if(customer.getAddresses() != null && customer.getAddresses().get(0).getCountry() != null && jsonToMap(customer.getAddresses().get(0).getCountry())!=null && jsonToMap(customer.getAddresses().get(0).getCountry()).length()>0){
                holder.mFlagImage.setVisibility(View.VISIBLE);
                holder.mFlagImage.setImageResource(context.getResources().getIdentifier(jsonToMap(customer.getAddresses().get(0).getCountry()), "drawable", context.getPackageName()));
            }else {
                holder.mFlagImage.setVisibility(View.GONE);
            }

        }catch(JSONException e){

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_select_contact_duplicated, parent, false);
         MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText ;
        public TextView phoneText ;
        public TextView emailText ;
        ImageView selectedImageView ;
        LinearLayout itemLayout ;
        public TextView initialsText;
        public ImageView mLoyaltyImage ;
        public ImageView mFlagImage ;


        /**
         * Looks up the row's views once per inflated item; itemLayout is the tap target that
         * carries the Contact tag.
         */
        public MyViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.nameText);
            phoneText = (TextView) v.findViewById(R.id.phoneText);
            emailText = (TextView) v.findViewById(R.id.emailText) ;
            selectedImageView = (ImageView) v.findViewById(R.id.selectedImageView) ;
            itemLayout = (LinearLayout) v.findViewById(R.id.itemLayout) ;
            initialsText = (TextView) v.findViewById(R.id.initialsText);
            mLoyaltyImage = (ImageView) v.findViewById(R.id.mLoyaltyImage) ;
            mFlagImage = (ImageView) v.findViewById(R.id.mFlagImage) ;
        }

    }

    public interface OnItemSelectedListener {
        public void onOperatorSelected(Contact customer) ;
    }
}
