package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

/**
 * The Class ClubReceiptProfileRequest is used to send a GET request
 * for the receipt profiles of a club.
 */
public class ClubReceiptProfileRequest extends RestRequest<Void> {

    /** Our application context. */
    BaseApplication context;
    
    /** The club id. */
    String clubID;
    /**
     * Second argument to the path template, after clubID.
     */
    String memberId;

    /**
     * Instantiates a new club receipt profile request.
     *
     * @param context the Application context
     * @param clubID the club id
     * @param memberId the member id
     */
    public ClubReceiptProfileRequest(BaseApplication context, String clubID, String memberId) {
        this.context = context;
        this.clubID = clubID;
        this.memberId = memberId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // Template slots are filled in the order clubID, memberId; a null id is formatted as the
        // text "null" rather than failing.
        String path = String.format(context.getString(R.string.url_native_club_receipt_profile), clubID, memberId);
        // The device locale goes between base URL and path with underscores turned to hyphens,
        // e.g. fr_CA becomes fr-CA.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }

}
