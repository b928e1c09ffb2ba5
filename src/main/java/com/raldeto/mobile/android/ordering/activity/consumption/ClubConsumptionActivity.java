/*
 * Hosts a single ClubConsumptionFragment inside the common layout and can report a menu choice
 * back to the activity that started it. Tapping the cart or notifications icon finishes with
 * RESULT_OK and puts MENU_SELECTED 0 or 1 in the returned intent. When a ProfileCfgDoneEvent
 * arrives, it stores the event's club id under a key built from the user and the locale, and then
 * navigates back.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.ProfileCfgDoneEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.ClubConsumptionFragment;
import tracing.ClickTracer;

public class ClubConsumptionActivity extends AbstractNavigationActivity  implements View.OnClickListener {
    private static final String TAG = ClubConsumptionActivity.class.getCanonicalName();
    private static final int SEARCH_REQUEST = 9002;
    private ImageView cartButton;
    private ImageView notificationsIcon;
    static long lastSearchTime = 0;

    @Override
    protected void onSessionIsValid() {

    }
    ClubConsumptionFragment fragment;
    SearchView searchView;

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            // The cart icon maps to menu index 0 and the notifications icon to 1; the caller reads
            // the index from the result intent.
            if(v.getId() == R.id.cartIcon) {
                getIntent().putExtra("MENU_SELECTED", 0);
                setResult(RESULT_OK, getIntent());
                finish();
            } else if(v.getId() == R.id.notificationsIcon) {
                getIntent().putExtra("MENU_SELECTED", 1);
                setResult(RESULT_OK,getIntent());
                finish();
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        cartButton = (ImageView) findViewById(R.id.cartIcon);
        cartButton.setOnClickListener(this);
        notificationsIcon = (ImageView) findViewById(R.id.notificationsIcon);
        notificationsIcon.setOnClickListener(this);
        // Looks up the fragment by tag first, so after recreation the restored fragment is reused
        // and a second copy is not added.
        fragment = (ClubConsumptionFragment) getSupportFragmentManager().findFragmentByTag(ClubConsumptionFragment.class.getName());
        if (fragment == null) {
            fragment = new ClubConsumptionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, ClubConsumptionFragment.class.getName()).commit();
        }
        ((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().edit().putBoolean("consumtionLoadSettings", true).apply();
        isPOS = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Called on the main thread by the event bus because of its method name. For a user id 42 and
     * locale code en_US, the key is "nutritionClubId_42_en_US". It also sets the
     * consumtionLoadSettings flag again before going back.
     */
    public void onEventMainThread(ProfileCfgDoneEvent event) {
        ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit().putString("nutritionClubId_" + ((HlMainApplication) getApplicationContext()).getAuthTenticatedUser().getId()+"_"+getApplicationContext().getLocaleCode(), event.getClubId()).apply();
        ((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().edit().putBoolean("consumtionLoadSettings", true).apply();
        onBackPressed();
    }
}
