/*
 * Full-screen dialog fragment with a "let's go" button and an optional "remind later" button, each
 * of which reports to a listener and then dismisses. newInstance stores the remind-later choice in
 * the fragment arguments, and onCreate reads it back. onCreateView shows and wires the second
 * button only when that choice is true. In onAttach the listener comes from the host context or,
 * failing that, from the parent fragment. onStart stretches the dialog window to fill the screen.
 */
package com.raldeto.mobile.android.ordering.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.raldeto.mobile.android.ordering.R;

import tracing.ClickTracer;

import java.util.Objects;

public class LoyaltyRedirectDialog extends DialogFragment {
    /**
     * Keeping the flag in the arguments lets it survive re-creation, when the framework rebuilds
     * the fragment through the empty constructor.
     */
    private static final String SHOW_REMIND_LATER_BTN_KEY = "SHOW_REMIND_LATER_BTN";

    public interface LoyaltyDialogListener {
        void onRemindLaterButtonClick();
        void onLetsGoButtonClick();
    }

    private LoyaltyDialogListener mLoyaltyDialogListener;
    private boolean mShowRemindLaterBtn = false;

    public LoyaltyRedirectDialog() {
        // Required empty public constructor
    }

    public static LoyaltyRedirectDialog newInstance(boolean showRemindLaterBtn) {
        LoyaltyRedirectDialog fragment = new LoyaltyRedirectDialog();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_REMIND_LATER_BTN_KEY, showRemindLaterBtn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the context is not a listener, the parent fragment is tried next. A missing
            // parent fragment gives null, which casts without error and leaves the listener null,
            // so the click handlers check for null.
            mLoyaltyDialogListener = (LoyaltyDialogListener) context;
        } catch (ClassCastException e) {
            try {
                mLoyaltyDialogListener = (LoyaltyDialogListener) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(context.toString()
                        + " or ParentFragment must implement LoyaltyDialogListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
        if (getArguments() != null) {
            mShowRemindLaterBtn = getArguments().getBoolean(SHOW_REMIND_LATER_BTN_KEY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_redirect_dialog, container, false);

        Button letsGoBtn = view.findViewById(R.id.loyalty_redirect_btn);

        // When the flag is false, this code leaves the remind-later button as the layout defines
        // it and attaches no listener.
        if (mShowRemindLaterBtn) {
            Button remindLaterBtn = view.findViewById(R.id.loyalty_remind_later_btn);
            remindLaterBtn.setVisibility(View.VISIBLE);
            remindLaterBtn.setOnClickListener((mRemindLaterBtnView) -> {
                ClickTracer.onClickEnter(mRemindLaterBtnView);
                try {
                    if (mLoyaltyDialogListener != null) {
                        mLoyaltyDialogListener.onRemindLaterButtonClick();
                    }
                    dismiss();
                } finally {
                    ClickTracer.onClickExit();
                }
            });
        }

        // Both buttons follow the same order: notify the listener if one is set, then dismiss.
        letsGoBtn.setOnClickListener((mLetsGoBtnView) -> {
            ClickTracer.onClickEnter(mLetsGoBtnView);
            try {
                if (mLoyaltyDialogListener != null) {
                    mLoyaltyDialogListener.onLetsGoButtonClick();
                }
                dismiss();
            } finally {
                ClickTracer.onClickExit();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is created, so the layout is set in onStart.
        // getDialog is null when the fragment is shown embedded rather than as a dialog, and then
        // this step is skipped.
        Dialog dialog = getDialog();

        if (dialog != null) {
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
