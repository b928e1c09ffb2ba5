/*
 * Shows the completion dialog after checkout, with the order total, the change due and the first
 * receipt's order number. The figures are read from CheckOutManager and ReceiptManager, obtained
 * in onCreateView before onViewCreated fills the views. Every dismissal posts NewSaleEvent, so
 * closing the dialog always leads to a new sale.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.content.DialogInterface;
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
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.NewSaleEvent;
import com.raldeto.mobile.android.ordering.event.OpenCheckoutDoneEvent;
import com.raldeto.mobile.android.ordering.event.PaymentByCashStickyEvent;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.util.Formatter;

import tracing.ClickTracer;

public class CheckOutDoneDlgFragment extends BaseEventFragment implements View.OnClickListener {

    TextView outOfText, changeText, orderNumberText;
    Button newSaleButton;
    LinearLayout orderNumberLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_checkout_done_dlg, null);
        checkoutManager = ((HlMainApplication)getActivity().getApplicationContext()).getCheckOutManager();
        receiptManager = ((HlMainApplication)getActivity().getApplicationContext()).getReceiptManager();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window background is made transparent so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outOfText = (TextView) view.findViewById(R.id.outOfText);
        changeText = (TextView) view.findViewById(R.id.changeText);
        orderNumberText = (TextView) view.findViewById(R.id.orderNumberText);

        outOfText.setText(Formatter.formatCurrencyString(checkoutManager.getTotalAmount()));
        // Change is the amount paid minus the order total; for example, a payment of 50.00 on a
        // total of 40.00 shows 10.00.
        changeText.setText(Formatter.formatCurrencyString(checkoutManager.getPaymentOutOf() - checkoutManager.getTotalAmount()));
        // The order number comes from the first customer receipt, so the receipt list must hold at
        // least one entry here.
        orderNumberText.setText(((CustomerReceipt) receiptManager.getCustomerReceipt().get(0)).getHmsReceiptNumber());
        newSaleButton = (Button) view.findViewById(R.id.newSaleButton);
        newSaleButton.setOnClickListener(this);
        orderNumberLayout = (LinearLayout)view.findViewById(R.id.orderNumberLayout);

        // The cash-payment sticky event is removed as it is read, so later dialogs do not see it.
        // Without it, the amount, change and order number rows turn invisible but keep their
        // space.
        PaymentByCashStickyEvent paymentByCashStickyEvent = (PaymentByCashStickyEvent) getEventBus().removeStickyEvent(PaymentByCashStickyEvent.class);
        if(paymentByCashStickyEvent==null) {
            view.findViewById(R.id.changeLayout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.outOfLayout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.orderNumberLayout).setVisibility(View.INVISIBLE);
        }

        // With more than one customer in the checkout, the single order number row is removed from
        // the layout.
        if(checkoutManager.getContactList()!=null&&checkoutManager.getContactList().size()>1) {
            orderNumberLayout.setVisibility(View.GONE);

        }


    }
    private CheckOutManager checkoutManager;
    private ReceiptManager receiptManager;

    @Override
    public void onClick(View v) {
        ClickTracer.startClick(v);
        try {
            // The new-sale button only dismisses; any other clicked view dismisses and also posts
            // OpenCheckoutDoneEvent. Both paths reach onDismiss.
            if(v.getId()==R.id.newSaleButton) {
                dismiss();
            } else {
                dismiss();
                getEventBus().post(new OpenCheckoutDoneEvent());
            }
        } finally {
            ClickTracer.endClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including button clicks, so NewSaleEvent is posted however the
        // dialog closes.
        getEventBus().post(new NewSaleEvent());
    }

}
