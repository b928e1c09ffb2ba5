/*
 * Hosts the profile-configuration fragment and, when a ProfileCfgDoneEvent arrives, saves the
 * chosen club id for the signed-in user and locale, then finishes with RESULT_OK. On each resume
 * it shows a blocking club dialog unless the locale code is pt-br. Dismissing that dialog starts
 * HlMainActivity with the decomFlow extra set.
 */
package com.raldeto.mobile.android.ordering.activity.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.HNMyClubDialog;
import com.raldeto.mobile.android.ordering.event.ProfileCfgDoneEvent;
import com.raldeto.mobile.android.ordering.fragment.profile.ConfigProfileFragment;

public class ConfigProfileActivity extends AbstractAuthActivity implements HNMyClubDialog.OnDismissListener {

	ConfigProfileFragment fragment;
	
	@Override
	protected ConfigProfileActivity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_nobar);

		// After recreation, the fragment manager restores the fragment under its class-name tag,
		// so the code looks it up first. Adding it every time would stack a second copy in the
		// container.
		fragment = (ConfigProfileFragment) getSupportFragmentManager().findFragmentByTag(ConfigProfileFragment.class.getName());
		if (fragment == null) {
			fragment = new ConfigProfileFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,
					fragment, ConfigProfileFragment.class.getName()).commit();
		}
	}
	
	
	public void onResume() {
		super.onResume();

        // The code is lowercased before the comparison, so PT-BR and pt-BR also skip the dialog.
        // The check runs on every resume, not only the first.
        if(!getActivity().getApplicationContext().getLocaleCode().toLowerCase().equals("pt-br"))
		    checkPOS();
	}
	
	public void onEventMainThread(ProfileCfgDoneEvent event){
		
		// update the preference for the nutrition club
		SharedPreferences preferences = ((HlMainApplication)getApplicationContext()).getSharedPreferences();
		// The key joins user id and locale code; for example, user 42 in en-US gives
		// nutritionClubId_42_en-US. commit writes synchronously, so the value is stored before the
		// activity finishes.
		preferences.edit().putString("nutritionClubId_"+((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId()+ "_" + getApplicationContext().getLocaleCode(), event.getClubId()).commit();
		// The flag key is dateLoadedFirstTime_, then club, user and locale joined by underscores,
		// then _2. It is therefore scoped per club as well as per user and locale.
		preferences.edit().putBoolean("dateLoadedFirstTime_"+event.getClubId()+"_"+((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId()+ "_" + getApplicationContext().getLocaleCode() +"_2", true).commit();
		
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onSessionIsValid() {

	}
	protected void onPause() {
		super.onPause();
	}

    protected void showNCXDialog(boolean block){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The dialog's tag doubles as a guard, so a repeated resume does not show a second dialog
        // while one is attached.
        if (fm.findFragmentByTag("fragment_edit_name") != null) return;

        HNMyClubDialog hndialog = HNMyClubDialog.newInstance(HNMyClubDialog.Parent.INSIDE);
        hndialog.setBlock(block);
        hndialog.show(fm, "fragment_edit_name");
    }

    protected void checkPOS() {
        showNCXDialog(true);
    }

	@Override
	public void onDismiss() {
		Intent intent = new Intent(this, HlMainActivity.class);
		intent.putExtra("decomFlow", true);
		startActivity(intent);		
	}

}
