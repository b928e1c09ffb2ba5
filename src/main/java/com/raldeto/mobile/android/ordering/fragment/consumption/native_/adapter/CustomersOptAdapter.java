/*
 * Shows a club's customer contacts in a RecyclerView by wrapping a Cursor from ContactManager in
 * an inner CursorAdapter. The inner adapter inflates and binds the rows, while the outer adapter
 * maps RecyclerView positions to cursor rows. The constructor, filter and updateData each run a
 * fresh query and replace that inner adapter, or set it to null when the cursor is null or empty.
 * Binding loads the full Contact for each row and fills a view holder stored as the item view's
 * tag. It also tags the clickable container with that Contact so onClick can hand it to the
 * EventListener.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;

import tracing.ClickTracer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomersOptAdapter extends RecyclerView.Adapter<CustomersOptAdapter.MyViewHolder> implements View.OnClickListener {
    private static final String ADAPTER_ID = "CustomersListAdapter";
    private static final String TAG = "CustomersListAdapter";

    private EventListener mEventListener;
    /**
     * Holds the current query's cursor, which every position-based method reads through; it is
     * null whenever the last query returned no rows, which is why getItemCount checks it first.
     */
    CursorAdapter mCursorAdapter;
    private ContactManager mContactManager;
    /**
     * Used to turn a contact's owner id into a "Customer of" label, and only consulted when it
     * holds more than one entry.
     */
    private List<Operator> operators ;
    Context context ;
    String nutritionClub ;
    boolean multipleSelection ;
    private String signedId ;

    public interface EventListener{
        void onContactClicked(Contact contact);
    }


    public CustomersOptAdapter(Context context, ContactManager contactManager, String nutritionClub, List<Operator> operators) {
        mContactManager = contactManager;
        this.operators=operators ;
        this.nutritionClub = nutritionClub;
        this.context = context;

        // Initial query for the whole club, with null for both the operator argument and the last
        // argument.
        Cursor cursor = mContactManager.getCursorByNcIdAndOperatorId(ADAPTER_ID, nutritionClub, null, null );

        // An empty cursor is treated like a missing one, so getItemCount returns 0 and
        // RecyclerView never asks for views that would need the inner adapter.
        if (cursor != null && cursor.getCount() > 0) {
            // instantiate the adapter
            mCursorAdapter = new MyCursorAdapter(context, cursor, 0);

        } else {
            mCursorAdapter = null;
        }
    }

    /**
     * Linear search for the operator whose member id equals the given id; returns null when the
     * list or the id is null or nothing matches.
     */
    private Operator getOperator (String memberId) {
        if (operators != null && memberId != null) {
            for (Operator aOperator : operators) {
                if (aOperator.getMemberId().equals(memberId)) {
                    return aOperator;
                }
            }
        }
        return null;
    }

    /**
     * Requeries with the manager's own operator id and passes operatorId as the last query
     * argument, the slot updateData fills with its search string, then rebuilds the inner adapter
     * and refreshes the list. Returns the row count, e.g. 5 for a five-row cursor, or 0 when
     * nothing came back.
     */
    public int filter (String operatorId) {
        int count = 0 ;
        Cursor cursor = mContactManager.getCursorByNcIdAndOperatorId(ADAPTER_ID, nutritionClub, mContactManager.getOperatorIdFor(), operatorId );
        if (cursor != null && cursor.getCount() > 0) {
            // instantiate the adapter
            count = cursor.getCount() ;
            mCursorAdapter = new MyCursorAdapter(this.context, cursor, 0);

        } else {
            mCursorAdapter = null;
        }
        notifyDataSetChanged();
        return count ;
    }

    /**
     * Moves the shared cursor to the position and loads that row's Contact by its "_id" column;
     * the inner adapter must be non-null and the position within its count.
     */
    public Contact getConatct(int position){
        mCursorAdapter.getCursor().moveToPosition(position);
        return  mContactManager.getById(mCursorAdapter.getCursor().getString(mCursorAdapter.getCursor().getColumnIndex("_id")));
    }

    @Override
    public int getItemCount() {
        if ( mCursorAdapter != null ) {
            return mCursorAdapter.getCount();
        }
        return 0;
    }

    /**
     * Derives a numeric id by loading the row's Contact and parsing its id as an int, so "42"
     * gives 42. Any failure, such as a non-numeric id or a null inner adapter, is logged and
     * yields 0, so all such rows share id 0.
     */
    @Override
    public long getItemId(int position) {
        try {
            mCursorAdapter.getCursor().moveToPosition(position);
            Contact contact = mContactManager.getById(mCursorAdapter.getCursor().getString(mCursorAdapter.getCursor().getColumnIndex("_id")));
            String value = contact.getId() ;
            return Integer.parseInt(value);

        } catch (Exception ex) {
            Log.e(TAG, "the id in the contact is not integer ") ;
        }
        // ID has to be a long value not a string / uuid
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    /**
     * Re-reads and parses the country_flags_names.json asset on every call and scans its keys for
     * one equal to the given value, returning the string mapped to it or null when no key matches.
     * bindView uses the result as a drawable name. Throws JSONException when the asset does not
     * parse.
     */
    public String jsonToMap(String json) throws JSONException {
        String jsonData = AssetsUtil.loadJSONFromAsset(context, "country_flags_names.json");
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
        String countryName = jsonObj.toString();
        String countryCode = flags.toString();

        return null;
    }

    // This method is called when a view is clicked
    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        // The tracer's enter call is paired with the exit in finally, so the exit runs even when
        // the listener throws.
        try {
            // Only the row container carries a Contact tag, set in bindView; setEventListener must
            // have been called before any click reaches here.
            if(v.getId() == R.id.container && v.getTag()!=null){
                mEventListener.onContactClicked((Contact)v.getTag());
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    /**
     * Inflates and binds each row; the outer adapter calls newView and bindView on it directly
     * rather than attaching it to a list view.
     */
    class MyCursorAdapter extends CursorAdapter {

        public MyCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_customers, parent, false);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            // Unpack the view holder from the tag data
            MyViewHolder holder = (MyViewHolder) view.getTag();
            // Reads the "_id" of the row the cursor currently points at, so onBindViewHolder must
            // position the cursor first; each bind loads the Contact afresh from the manager.
            final Contact contact = mContactManager.getById(cursor.getString(cursor.getColumnIndex("_id")));

            holder.mContainer.setTag(contact);
            holder.mContainer.setOnClickListener(CustomersOptAdapter.this);

            try{
            Operator operator = getOperator(contact.getOwnerId());
            // The label appears only when there are several operators and the contact's owner id
            // matches one, e.g. with two operators and a matching owner it reads "Customer of"
            // plus that operator's capitalized name.
            if(operators.size() > 1){
                if(operator != null ){
                    holder.mCustomerOfTextView.setVisibility(View.VISIBLE);
                    holder.mCustomerOfTextView.setText("Customer of " + operator.getCapitalizedName());
                } else {
                    holder.mCustomerOfTextView.setVisibility(View.GONE);
                }
             }else{
                holder.mCustomerOfTextView.setVisibility(View.GONE);
            }

            // Initials come from the first address: the first letter of the first name, plus that
            // of the last name when it is non-empty, both upper-cased, so "anna" and "lee" give
            // "AL" and "anna" alone gives "A".
            if(contact.getAddresses() != null && !contact.getAddresses().isEmpty() && contact.getAddresses().get(0).getFirstName() != null && contact.getAddresses().get(0).getFirstName().length() >0){
                String initials;
                if(contact.getAddresses().get(0).getLastName() != null && contact.getAddresses().get(0).getLastName().length() >0){
                    initials = contact.getAddresses().get(0).getFirstName().substring(0, 1).toUpperCase()+contact.getAddresses().get(0).getLastName().substring(0, 1).toUpperCase();
                }else{
                    initials = contact.getAddresses().get(0).getFirstName().substring(0, 1).toUpperCase();
                }
                holder.mInitialsText.setText(initials);
            } else {
                holder.mInitialsText.setText("");
            }

            contact.getAddresses();
            String name = null;
            // The display name comes from getAddress(), while the type badge reads the first entry
            // of getAddresses(); a missing first name shows "?" and leaves the badge as it was.
            if(contact.getAddress() != null && contact.getAddress().getFirstName() != null){
                if(contact.getAddress().getLastName() != null ){
                    name = contact.getAddress().getFirstName() + " " + contact.getAddress().getLastName();
                }else
                {
                    name = contact.getAddress().getFirstName();
                }

                holder.mTextView.setText(name);
                if (contact.getAddresses().get(0).getDsType() != null ) {
                    // show the indicator
                    holder.customerType.setVisibility(View.VISIBLE);
                    // dsType 1 shows the distributor label, 2 the preferred label, and any other
                    // value hides the badge.
                    if(contact.getAddresses().get(0).getDsType() == 1){
                        holder.customerType.setText(context.getString(R.string.ntv_nc_customer_distributor));
                    } else if(contact.getAddresses().get(0).getDsType() == 2){
                        holder.customerType.setText(context.getString(R.string.ntv_nc_customer_preferred));
                    } else {
                        holder.customerType.setVisibility(View.GONE);
                    }
                } else {
                    holder.customerType.setVisibility(View.GONE);
                }

            } else{
                holder.mTextView.setText("?");
            }

                if (contact.isSelected()) {
                    holder.mSelectedImage.setVisibility(View.VISIBLE);
                } else {
                    holder.mSelectedImage.setVisibility(View.GONE);
                }

                // The country is looked up up to three times, and each lookup re-reads the asset;
                // a non-empty result is taken as a drawable name and resolved through
                // getIdentifier against this package.
                if(contact.getAddress().getCountry() != null && jsonToMap(contact.getAddress().getCountry()) != null && jsonToMap(contact.getAddress().getCountry()).length()>0){
                    holder.mFlagImage.setVisibility(View.VISIBLE);
                    holder.mFlagImage.setImageResource(mContext.getResources().getIdentifier(jsonToMap(contact.getAddress().getCountry()), "drawable", mContext.getPackageName()));
                }else {
                    holder.mFlagImage.setVisibility(View.GONE);
                }

                if(contact.getAddress().isLoyaltyCustomer()){
                    holder.mLoyaltyImage.setVisibility(View.VISIBLE);
                }else{
                    holder.mLoyaltyImage.setVisibility(View.GONE);
                }
                }
            catch (NullPointerException | JSONException e){
                // Any null along the way, or an asset that does not parse, lands here: the flag
                // and loyalty icons are hidden and the selection mark is set from the contact
                // alone, while steps that already ran keep what they set.
                holder.mFlagImage.setVisibility(View.GONE);
                holder.mLoyaltyImage.setVisibility(View.GONE);
                holder.mSelectedImage.setVisibility(contact != null && contact.isSelected() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setEventListener(EventListener eventListener){
        mEventListener = eventListener;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setSignedId(String signedId) {
        this.signedId = signedId;
    }

    /**
     * Requeries with the given operator id and search string, swaps in a new inner adapter (or
     * null when nothing matched) and refreshes the whole list.
     */
    public void updateData(String operatorId, boolean multipleSelection, String searchString) {
        Cursor cursor = mContactManager.getCursorByNcIdAndOperatorId(ADAPTER_ID, nutritionClub, operatorId, searchString) ;
        if (cursor != null && cursor.getCount() > 0) {
            // instantiate the adapter
            mCursorAdapter = new MyCursorAdapter(context , cursor, 0);
        } else {
            mCursorAdapter = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions the shared cursor before binding because bindView reads the current row; an
        // IllegalStateException here is ignored.
        try {
            mCursorAdapter.getCursor().moveToPosition(position);
        } catch (IllegalStateException ex) { }

        // A StaleDataException from the cursor is ignored, which leaves the holder showing
        // whatever it was last bound to.
        try {
            mCursorAdapter.bindView(holder.itemView, context, mCursorAdapter.getCursor());
        } catch (StaleDataException ex) {
             }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Needs a non-null inner adapter, which holds because RecyclerView only creates holders
        // while getItemCount is above 0.
        View view = mCursorAdapter.newView(context, mCursorAdapter.getCursor(), parent);
        MyViewHolder vh = new MyViewHolder(view);
        // We tag the ui with the view holder so that we don't need to inflate for every bindView call
        view.setTag(vh);
        return vh;
    }

    /**
     * Looks up the row's views once per inflated item; bindView gets it back from the item view's
     * tag set in onCreateViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout mContainer;
        public TextView mTextView;
        public TextView mCustomerOfTextView;
        public TextView mButton;
        public TextView mInitialsText;
        public ImageView mSelectedImage;
        public TextView customerType ;
        public ImageView mLoyaltyImage ;
        public ImageView mFlagImage ;

        public MyViewHolder(View v) {
            super(v);

            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mTextView = (TextView) v.findViewById(R.id.nameText);
            mCustomerOfTextView = (TextView) v.findViewById(R.id.customerOfText);
            mButton = (TextView) v.findViewById(R.id.deleteButton);
            mInitialsText = (TextView) v.findViewById(R.id.initialsText);
            mSelectedImage = (ImageView) v.findViewById(R.id.selectedImage);
            mFlagImage = (ImageView) v.findViewById(R.id.mFlagImage);
            mLoyaltyImage = (ImageView) v.findViewById(R.id.mLoyaltyImage);
            customerType = v.findViewById(R.id.customerType);

        }
    }

    public interface OnItemSelectedListener {
        public void onOperatorSelected(Operator operatorToLink) ;
    }
}
