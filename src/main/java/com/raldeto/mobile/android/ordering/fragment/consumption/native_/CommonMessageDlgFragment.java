/*
 * Shows a title and message with an OK button and an optional cancel button. Callers set the texts
 * and listeners through the setters before the view is built. onViewCreated binds the texts and
 * shows the cancel layout only when a cancel text was set. Only the three strings are written to
 * the saved state, so listeners are lost when the fragment is recreated. Either button runs its
 * listener, if one is set, then dismisses.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;

import tracing.ClickTracer;

public class CommonMessageDlgFragment extends BaseEventFragment implements View.OnClickListener {

    TextView messageText, titleText;

    String message, title;

    OnCommonDialogButtonClick listenerOnOk, listenerOnCancel;

    Button cancelButton;

    LinearLayout cancelLayout, continueLayout;

    String cancelText;

    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The listener runs before dismiss(), and the dialog closes whether or not a listener was set.
     */
    @Override
    public void onClick(View view) {
        ClickTracer.trace(view);
        try {
            if (view.getId() == R.id.okButton) {
                if (listenerOnOk != null) {
                    listenerOnOk.onButtonClicked();
                    dismiss();
                } else {
                    dismiss();
                }
            }

            if (view.getId() == R.id.cancelButton) {
                if (listenerOnCancel != null) {
                    listenerOnCancel.onButtonClicked();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        } finally {
            ClickTracer.end();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_common_message_dlg, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Listeners are not saved; after recreation, the buttons only dismiss the dialog until new
     * listeners are set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putString("title", title);
        outState.putString("cancelText", cancelText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each restore falls back to the current field value when its key is missing from the
        // saved state.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message", message);
            title = savedInstanceState.getString("title", title);
            cancelText = savedInstanceState.getString("cancelText", cancelText);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.okButton).setOnClickListener(this);

        cancelLayout = (LinearLayout) view.findViewById(R.id.cancelLayout);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        messageText = (TextView) view.findViewById(R.id.messageText);
        messageText.setText(message);

        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(title);

        // With no cancel text, the cancel layout keeps the visibility it has in the layout file.
        if (cancelText != null) {

            cancelButton.setText(cancelText);
            cancelLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setListenerOnCancel(OnCommonDialogButtonClick listenerOnCancel) {
        this.listenerOnCancel = listenerOnCancel;
    }

    public void setListenerOnOk(OnCommonDialogButtonClick listenerOnOk) {
        this.listenerOnOk = listenerOnOk;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Callback run when OK or cancel is pressed, just before the dialog is dismissed.
     */
    public interface OnCommonDialogButtonClick {
        void onButtonClicked();
    }

}
