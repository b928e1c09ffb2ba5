package com.raldeto.mobile.android.ordering.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.raldeto.mobile.android.ordering.R;

/**
 * A signed-in screen with the app's toolbar and no navigation drawer: the layout of getLayout is set
 * in onCreate, so subclasses find their views right after super.onCreate.
 */
public abstract class AbstractNoDrawerActivity extends AbstractAuthActivity {

    protected Toolbar toolbar;

    public abstract int getLayout();

    /**
     * The toolbar's title; null keeps the activity's label.
     */
    protected String getTitleText() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        toolbar = (Toolbar) findViewById(R.id.appBar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getTitleText() != null) {
            setTitle(getTitleText());
        }
    }
}
