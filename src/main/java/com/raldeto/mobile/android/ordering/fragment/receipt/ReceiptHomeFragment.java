/*
 * Presents the receipts home menu and starts receipt creation, payment settings or receipt history
 * screens from it. onCreateView wires the rows and shows the foreign-sale row only for members
 * with that flag. When the host activity carries a pending intent URL, it consumes the URL and
 * runs the direct-order path at once. Direct orders go through
 * processCanNotBuyOrOrderRestrictionFlag, which checks the authenticated user's membership and
 * either shows an error dialog or opens CreateReceiptActivity. The intentUrl field carries the
 * pending URL from onCreateView to that method and is cleared once used.
 */
package com.raldeto.mobile.android.ordering.fragment.receipt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.consumption.ConfigConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.CreateReceiptActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ReceiptMainActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ViewReceiptsActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.member.OrderRestriction;
import com.raldeto.mobile.android.ordering.model.member.Restriction;

import tracing.ClickTracer;

import java.util.List;

public class ReceiptHomeFragment extends BaseDialogFragment implements
		OnClickListener {

	/**
	 * Holds a URL handed over from ReceiptMainActivity; while non-empty, the next direct-order
	 * launch sends it with Type "4" instead of the normal Type "3" page.
	 */
	String intentUrl="";
	
	@Override
	public void onClick(View v) {
		// Begin and end are paired through the finally block, so every click is closed in the
		// tracer.
		ClickTracer.begin(v);
		try {
			// Each creation row passes a title and a receipt Type extra: completed sales "1", my
			// inventory "2", foreign sales "4"; the direct-order Type is chosen later, after the
			// restriction checks.
			if (v.getId() == R.id.createReceiptLayout) {
				Intent intent = new Intent(getActivity(),
						CreateReceiptActivity.class);
				intent.putExtra("Title",
						getString(R.string.fpcs_document_completed_sales));
				intent.putExtra("Type",
						"1");
				getActivity().startActivity(intent);
			} else if (v.getId() == R.id.createMyInventoryLayout) {
				Intent intent = new Intent(getActivity(),
						CreateReceiptActivity.class);
				intent.putExtra("Title",
						getString(R.string.fpcs_create_new_sale_my_inventory));
				intent.putExtra("Type",
						"2");
				getActivity().startActivity(intent);
			} else if (v.getId() == R.id.createForeignOrderLayout) {
				Intent intent = new Intent(getActivity(),
						CreateReceiptActivity.class);
				intent.putExtra("Title",
						getString(R.string.fpcs_sear_foreign_sales));
				intent.putExtra("Type",
						"4");
				getActivity().startActivity(intent);
			} else if (v.getId() == R.id.createDirectOrderLayout) {
				processCanNotBuyOrOrderRestrictionFlag();
			} else if (v.getId() == R.id.paymentSettingsLayout) {
				Intent intent = new Intent(getActivity(),
						ConfigConsumptionActivity.class);
				getActivity().startActivity(intent);
			} else if (v.getId() == R.id.viewReceiptLayout) {
				Intent intent = new Intent(getActivity(),
						ViewReceiptsActivity.class);
				intent.putExtra("Type", "history");
				getActivity().startActivity(intent);
			}
		} finally {
			ClickTracer.end();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_receipt_home, container,
				false);

		view.findViewById(R.id.createReceiptLayout).setOnClickListener(this);
		view.findViewById(R.id.createMyInventoryLayout).setOnClickListener(this);
		view.findViewById(R.id.createDirectOrderLayout).setOnClickListener(
				this);
		view.findViewById(R.id.paymentSettingsLayout).setOnClickListener(this);
		view.findViewById(R.id.viewReceiptLayout).setOnClickListener(this);

		// The authenticated user, its membership and its flags are dereferenced without checks, so
		// they must be present when the view is built.
		HlUser user = (HlUser) ((HlMainApplication) getActivity()
				.getApplicationContext()).getAuthTenticatedUser();

		// The foreign-order row gets its click listener only in this branch, so without the flag
		// it is neither made visible here nor clickable.
		if (user.getMemberShip().getFlags().isForeignSale()) {
			view.findViewById(R.id.createForeignOrderLayout).setVisibility(
					View.VISIBLE);

			view.findViewById(R.id.createForeignOrderView).setVisibility(
					View.VISIBLE);

			view.findViewById(R.id.createForeignOrderLayout)
					.setOnClickListener(ReceiptHomeFragment.this);
		}
		
		// The host must be a ReceiptMainActivity or these casts fail. Clearing the activity's URL
		// after copying it means a later rebuild of this view does not repeat the redirect.
		if (((ReceiptMainActivity) getActivity()).getIntentUrl() != null &&  !((ReceiptMainActivity) getActivity()).getIntentUrl().isEmpty()) {
			
			intentUrl= ((ReceiptMainActivity) getActivity()).getIntentUrl();
			((ReceiptMainActivity) getActivity()).setIntentUrl(null);
			processCanNotBuyOrOrderRestrictionFlag();
		
		} 

		
		return view;
	}
	/**
	 * Checks run in a fixed order and the first match wins: a training reason from
	 * isTraingingPending, then an ORDER_PURPOSE restriction named CD, then a receipts-training
	 * reason. CreateReceiptActivity starts only when none applies.
	 */
	private void processCanNotBuyOrOrderRestrictionFlag() {
		HlUser user = (HlUser) ((HlMainApplication) getActivity()
				.getApplicationContext()).getAuthTenticatedUser();
		// user can't buy.
		if ((user.getMemberShip().getFlags().isCantBuy())
				&& (isTraingingPending(user.getMemberShip()
						.getCantBuyReasons()) > 0)) {
			// The value tested above is computed again here, giving the string id of the first
			// matching reason.
			showClientErrorMessage(isTraingingPending(user.getMemberShip()
					.getCantBuyReasons()));
		} else if (user.getMemberShip().getFlags().isOrderRestriction()
				&& (isOrderRestricted(user.getMemberShip()
						.getOrderRestrictions()))) {
			showClientErrorMessage(R.string.fpcs_order_restriction_error);
		} else if (user.getMemberShip().getFlags().isCantBuy()
				&& (isReceiptsTraingingPending(user.getMemberShip()
						.getCantBuyReasons()))) {
			showClientErrorMessage(R.string.cant_buy_message_receipts_training_pending);
			
		} else {
			Intent intent = new Intent(getActivity(),
					CreateReceiptActivity.class);
			// A pending URL is sent once as the "url" extra with Type "4" and then dropped, so
			// later taps on the direct-order row fall back to Type "3".
			if (intentUrl!=null && ! intentUrl.isEmpty()) {
			intent.putExtra("Type",
					"4");
			intent.putExtra("Title",
					getString(R.string.home_receipts));
			intent.putExtra("url", intentUrl);
			intentUrl=null;
			} else {
			intent.putExtra("Type",
					"3");
			intent.putExtra("Title",
					getString(R.string.fpcs_create_new_sale_cust_dir_order));
			}
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Returns the message string id for the first recognised reason in list order, ignoring case,
	 * or 0 when none matches or the list is empty; for ["RCPT_TRNG_PENDING", "CLAIMS_TRNG_PEND"]
	 * it returns the receipts-training message.
	 */
	private int isTraingingPending(List<String> list) {
		for (String reason : list) {
			if (reason.equalsIgnoreCase("CLAIMS_TRNG_PEND")) {
				return R.string.cant_buy_message;
			} else if (reason.equalsIgnoreCase("RCPT_TRNG_PENDING")) {
				return R.string.cant_buy_message_receipts_training_pending;
			}
		}
		return 0;
	}

	private boolean isReceiptsTraingingPending(List<String> list) {
		for (String reason : list) {
			if (reason.equalsIgnoreCase("RCPT_TRNG_PENDING")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any ORDER_PURPOSE restriction, matched without regard to case, lists a restriction
	 * named CD; other restriction types are skipped and an empty list gives false.
	 */
	private boolean isOrderRestricted(List<OrderRestriction> restricionList) {
		for (OrderRestriction restricion : restricionList) {
			if (restricion.getRestrictionType()
					.equalsIgnoreCase("ORDER_PURPOSE")) {
				List<Restriction> rations = restricion.getRestrictions();
				for (Restriction rType : rations) {
					if (rType.getName().equalsIgnoreCase("CD")) {
						return true;
					}
				}
			}

		}
		return false;
	}
	
	/**
	 * The OK handler is empty, so tapping it only closes the alert through the dialog's default
	 * button behaviour.
	 */
	private void showClientErrorMessage(int messageId) {
		new AlertDialog.Builder(this.getContext()).setTitle(R.string.error_title)
				.setMessage(this.getString(messageId)).setPositiveButton(R.string.gbl_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();

	}
}
