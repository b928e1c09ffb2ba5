package com.raldeto.mobile.android.ordering.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small wait dialog: a spinner and the message given, shown while data loads or is saved.
 */
public class LoadingDataDialog extends Dialog {

    public LoadingDataDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    /**
     * Shows the dialog so that the user can't back out of it.
     */
    public void initDialog() {
        setCancelable(false);
        show();
    }

    /**
     * Closes the dialog if it still shows.
     */
    public void dismissMyDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
