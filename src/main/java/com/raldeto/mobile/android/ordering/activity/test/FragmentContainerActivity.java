/*
 * Test host that inflates a fragment container layout and keeps the last intent given to
 * startActivity or startActivityForResult instead of launching it. getLastIntent returns that
 * intent, and isLarge reports a large or extra-large screen.
 */
package com.raldeto.mobile.android.ordering.activity.test;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raldeto.mobile.android.ordering.R;

public class FragmentContainerActivity extends AppCompatActivity{

	Intent cIntent;
	
	public Intent getLastIntent() {
		return cIntent;
	}

	public boolean isLarge() {
		// Masking isolates the size bits, so small, normal or undefined sizes give false.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE 
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_fragment_container);
	}
	
	// records the intent instead of launching it
	@Override
	public void startActivity(Intent intent) {
		cIntent = intent;
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// requestCode is dropped and each call overwrites the previous intent.
		cIntent = intent;		
	}
}
