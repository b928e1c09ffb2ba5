/*
 * Shows a non-cancelable dialog fragment with a heading, body text, a close button and a download
 * button, and offers a static check of whether to show it. shouldShow reads a private
 * SharedPreferences file for a download flag and a last-visit timestamp, and this class never
 * writes either key. The host activity must implement OnDismissListener, which onAttach enforces.
 * Clicking close notifies that listener only when setBlock(true) was called, and then dismisses.
 * The download button opens a store page through ACTION_VIEW.
 */
package com.raldeto.mobile.android.ordering.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.raldeto.mobile.android.ordering.R;

import tracing.ClickTracer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HNMyClubDialog extends DialogFragment {

    public enum Parent {
        DRAWER,
        MENU,
        INSIDE,
    };

    /**
     * Names of the preferences file and of the two entries that shouldShow reads.
     */
    static final String MY_CLUB_PREFS = "MyClubPrefsFile";
    static final String LAST_VISIT = "LastVisit";
    static final String DOWNLOAD_TRY = "DownloadTry";


    TextView header;
    TextView subheader;
    TextView closeDialog;
    TextView download;

    private OnDismissListener mListener;

    private Parent parent = Parent.DRAWER;

    boolean isDecom = false;
    private boolean isTablet = false;
    boolean shouldBlock = false;

    public interface OnDismissListener {
        void onDismiss();
    }

    public static HNMyClubDialog newInstance(Parent p)
    {
        HNMyClubDialog dialog = new HNMyClubDialog();
        // Since the dialog is not cancelable, back presses and outside taps do not close it, and
        // only the close button's dismiss does.
        dialog.setCancelable(false);

        dialog.parent = p;
        return dialog;
    }

    /**
     * Returns false for good once DOWNLOAD_TRY is true. It returns true when no visit is stored
     * (0) or when the stored visit falls on a different day of month, month or year than now.
     */
    public static boolean shouldShow(Context ctx)
    {
        SharedPreferences preferences = ctx.getSharedPreferences(MY_CLUB_PREFS, Context.MODE_PRIVATE);

        // This flag is checked first, so once it is true the timestamp is never read.
        boolean downloadTry = preferences.getBoolean(DOWNLOAD_TRY, false);
        if(downloadTry)
        {
            return false;
        }

        long lastVisit = preferences.getLong(LAST_VISIT, 0);

        if(lastVisit == 0)
        {
            return true;
        }

        // GregorianCalendar uses the device's default time zone, so "same day" means the same
        // local calendar date.
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(lastVisit);

        Calendar nowCal = new GregorianCalendar();
        nowCal.setTimeInMillis(System.currentTimeMillis());

        int lastDay = cal.get(Calendar.DAY_OF_MONTH);
        int thisDay = nowCal.get(Calendar.DAY_OF_MONTH);

        // Day of month, month and year are compared in turn. A visit on 5 March against now
        // on 5 April passes this check and returns true at the month check.
        if(lastDay != thisDay)
        {
            return true;
        }

        int lastMonth = cal.get(Calendar.MONTH);
        int thisMonth = nowCal.get(Calendar.MONTH);

        if(lastMonth != thisMonth)
        {
            return true;
        }

        // Reaching here means the day and month already match, so a visit on the same date one
        // year earlier returns true here.
        if(cal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR))
        {
            return true;
        }

        // Only a visit on the same local date, in the same month and year, yields false.
        return false;

    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement the interface fails here, at attach time, with a message
        // naming the activity, rather than later at the first close click.
        super.onAttach(activity);

        try {
            mListener = (OnDismissListener)activity;
        }catch(ClassCastException cce)
        {
            throw new ClassCastException(activity.toString() + " must implement OnDismissListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.fragment_hn_myclub_dlg, container);

        header = (TextView)dialog.findViewById(R.id.hn_dlg_title);
        subheader = (TextView)dialog.findViewById(R.id.hn_dlg_subtitle);
        closeDialog = (TextView)dialog.findViewById(R.id.hn_dlg_close);
        download = (TextView)dialog.findViewById(R.id.hn_dlg_download);

        header.setText(getString(R.string.hn_myclub_header_decom));
        subheader.setText(getString(R.string.hn_myclub_subheader_decom));

        closeDialog.setOnClickListener(myClickListener);
        download.setOnClickListener(myClickListener);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The body text is set here, after onCreateView has returned the inflated view.
        TextView bodyTxt = (TextView)view.findViewById(R.id.hn_dlg_body_txt);
        bodyTxt.setText(R.string.hn_myclub_body);
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracer.onClickEnter(v);
            try {
                // One listener serves both buttons and dispatches on the clicked view's id.
                switch(v.getId())
                {
                    case R.id.hn_dlg_close:
                    {
                        // Without setBlock(true), close only dismisses and the host is not told.
                        if(shouldBlock)
                        {
                            handleCloseAction();
                        }
                        dismiss();
                    } break;
                    case R.id.hn_dlg_download:
                    {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.herbalife.ncx.cashregister"));
                        startActivity(intent);
                    } break;
                }
            } finally {
                ClickTracer.onClickExit();
            }
        }
    };

    private void handleCloseAction() {
        mListener.onDismiss();
    }

    /**
     * This must be called before the close click to have any effect, and it defaults to false.
     */
    public void setBlock(boolean shouldBlock)
    {
        this.shouldBlock = shouldBlock;
    }

    public void setDecom()
    {
        isDecom = true;
    }

}
