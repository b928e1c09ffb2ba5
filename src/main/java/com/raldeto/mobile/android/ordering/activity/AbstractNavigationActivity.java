package com.raldeto.mobile.android.ordering.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.dialog.HNMyClubDialog;

/**
 * A signed-in screen with the app's toolbar and, where its layout has one, the navigation drawer.
 */
public abstract class AbstractNavigationActivity extends AbstractNoDrawerActivity implements HNMyClubDialog.OnDismissListener {

    /**
     * Set by the point-of-sale screens once they are open.
     */
    public static boolean isPOS = false;

    protected DrawerLayout drawerLayout;
    protected View cartLyt;
    protected long lastSearchTime = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable decomCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Shows the club notice (HNMyClubDialog) once a day while this screen stays in front; with block,
     * closing it leaves the screen (onDismiss).
     */
    public void checkPOS(final boolean block) {
        removeDecomCall();
        if (!HNMyClubDialog.shouldShow(this)) {
            return;
        }
        decomCall = new Runnable() {
            @Override
            public void run() {
                decomCall = null;
                if (getSupportFragmentManager().findFragmentByTag(HNMyClubDialog.class.getName()) != null) return;
                HNMyClubDialog dialog = HNMyClubDialog.newInstance(HNMyClubDialog.Parent.INSIDE);
                dialog.setBlock(block);
                dialog.show(getSupportFragmentManager(), HNMyClubDialog.class.getName());
            }
        };
        handler.post(decomCall);
    }

    /**
     * Drops a club notice that checkPOS scheduled and that has not shown yet.
     */
    public void removeDecomCall() {
        if (decomCall != null) {
            handler.removeCallbacks(decomCall);
            decomCall = null;
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }
}
