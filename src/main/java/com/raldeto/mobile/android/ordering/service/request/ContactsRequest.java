/*
 * Builds the paged contact-list query for a club and operator with method code 0 and no payload
 * class. getUrl formats the fixed parameters into the contacts path resource. It then adds either
 * a last-update fragment, when refresh is true, or a search fragment built from searchText. Both
 * fragments are appended after the dashed locale segment.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ContactsRequest extends RestRequest<Void> {

    BaseApplication context;
    String clubID;
    int take;
    int skip;
    boolean crm;
    String operatorIdfor;
    String searchText;
    String lastUpdateDate;
    /**
     * When true, the URL asks for changes since lastUpdateDate and ignores searchText.
     */
    boolean refresh;
    String operatorId;
    public ContactsRequest(BaseApplication context, String clubID,  String operatorId, int take, int skip, boolean crm, String operatorIdfor, String searchText, String lastUpdateDate, boolean refresh) {
        this.context = context;
        this.clubID = clubID;
        this.operatorId = operatorId;
        this.take = take;
        this.skip = skip;
        this.crm = crm;
        this.operatorIdfor = operatorIdfor;
        this.searchText = searchText;
        this.lastUpdateDate = lastUpdateDate;
        this.refresh = refresh;
    }
  
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        
        // Stays empty when refreshing or when searchText is null or empty.
        String finalSearchText = "";
        
        // getUrl writes the built fragment back into lastUpdateDate, replacing the raw date the
        // constructor stored.
        if (refresh) {
            if (lastUpdateDate ==null) {
                // A null date still sends the parameter, with an empty value.
                lastUpdateDate = "&lastUpdateDate="; 
            } else {
                lastUpdateDate = "&lastUpdateDate=" + lastUpdateDate; 
            }
        } else {
            // Clearing it here keeps any supplied date out of non-refresh URLs.
            lastUpdateDate = "";
            if (searchText != null && searchText.length() > 0) {
                // Only 10-character texts that are fully numeric become a phone search.
                // "5551234567" gives "&searchPhone=5551234567", and "12345.6789" also passes the
                // pattern's optional decimal part.
                if (searchText.length() == 10) {
                    if (searchText.matches("\\d+(?:\\.\\d+)?")) {
                        finalSearchText = "&searchPhone=" + searchText;
                    } else {
                        String encodedData = "";
                        try {
                            encodedData = URLEncoder.encode(searchText,"utf-8"); 
                        } catch (UnsupportedEncodingException e) {
                            // Shouldn't happen unless we pass an unknown value
                        }
                        // If encoding fails, encodedData stays empty and the fragment is just
                        // "&SearchText=".
                        finalSearchText = "&SearchText=" + encodedData;
                    }
                } else {
                    // Texts of any other length are encoded as free text, e.g. "Ann Lee" becomes
                    // "&SearchText=Ann+Lee".
                    String encodedData = "";
                    try {
                        encodedData = URLEncoder.encode(searchText,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    finalSearchText = "&SearchText=" + encodedData;
                }
            }
        }

        
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
                String formatter = context.getString(R.string.url_native_contacts);
                // The six values fill the resource placeholders in this order: club id, take,
                // skip, crm as "true"/"false", operatorId, operatorIdfor.
                String urlPart = String.format(formatter, clubID, take, skip, Boolean.toString(crm),  operatorId, operatorIdfor);
        // Fragments are appended directly, each starting with '&', with no '?' added here.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + urlPart + finalSearchText + lastUpdateDate;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }

}
