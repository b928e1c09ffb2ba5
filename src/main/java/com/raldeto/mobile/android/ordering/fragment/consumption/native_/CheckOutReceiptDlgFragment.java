/*
 * Shows the receipt choices after a checkout is finished. On view creation it fills in the
 * customer name, amount paid, change, order number and the volume and payment recipients, using
 * the checkout, receipt and club managers. Printing first checks that a printer model is
 * configured and opens a loading dialog. It then probes the printer status into mStatusCallback,
 * which prints through mCallback. Email and SMS first validate their field, then open the loading
 * dialog and hand the first receipt's id to the receipt manager, and the async event handlers
 * close that dialog. The shared programaticallyDismissed flag decides whether onDismiss posts a
 * NewSaleEvent.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.ActivateReceiptElementsEvent;
import com.raldeto.mobile.android.ordering.event.AskPaymentPermissionGrantedEvent;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.NewSaleEvent;
import com.raldeto.mobile.android.ordering.event.OpenCheckoutDoneEvent;
import com.raldeto.mobile.android.ordering.event.network.EmailSentEvent;
import com.raldeto.mobile.android.ordering.event.network.SendEmailResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SendSmsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SmsSentEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.PrinterManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.manager.splunk.PrintReceiptSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.printer.PrinterSetting;
import com.raldeto.mobile.android.ordering.printer.communication.Communication;
import com.raldeto.mobile.android.ordering.util.Formatter;

import androidx.core.content.ContextCompat;
import printer.bluetooth.PrinterStatus;
import tracing.ClickTracer;

import java.io.File;
import java.util.List;

/**
 * The managers are fetched in onCreateView, and onViewCreated and onClick rely on them, so that
 * lifecycle order must hold.
 */
public class CheckOutReceiptDlgFragment extends BaseEventFragment implements View.OnClickListener {

    HlMainApplication application;

    private CheckOutManager checkoutManager;

    TextView outOfText;

    EditText emailText;

    EditText phoneText;

    TextView changeText;

    TextView custNameText;

    TextView orderNumberText;

    TextView printStatus;

    private TextView volGoesToText, payGoesToText;

    private ReceiptManager receiptManager;

    private LinearLayout sendEmailLayout;

    private LinearLayout sendSmsLayout;

    private Button sendEmailButton;

    private Button sendSmsButton;

    private NutritionClubsManager nutritionClubsManager;

    private TextView taxTextView;

    private LinearLayout outOfLayout;

    private LinearLayout changeLayout;

    private LinearLayout orderNumberLayout;

    /**
     * Holds the full class name and is used as the log tag when an email or SMS send fails.
     */
    private String TAG = CheckOutReceiptDlgFragment.class.getName();

    InputValidationManager inputValidationManager;

    /**
     * Stays null until initDialog first runs, and is replaced on each print, email or SMS attempt;
     * the callbacks and event handlers close whichever dialog it currently holds.
     */
    LoadingDataDialog mDialog;

    CapabilitiesManager capabilitiesManager;

    /**
     * Only the no-receipt and new-sale clicks set this before dismissing, and onDismiss resets it
     * to false. Any other dismissal, such as a successful print or the back key, leaves it false,
     * so onDismiss posts a NewSaleEvent.
     */
    boolean programaticallyDismissed = false;

    /**
     * Printer status probe result. A null status or an empty answer counts as no printer, and offline is
     * reported separately. Printing starts only from the remaining case.
     */
    private final Communication.StatusCallback mStatusCallback = new Communication.StatusCallback() {
        @Override
        public void onStatus(PrinterStatus printerStatus) {

            if (printerStatus == null || printerStatus.length == 0) {
                printStatus.setText(getString(R.string.error_printer_open_port));
                printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
                Toast.makeText(getActivity(), getString(R.string.no_printer), Toast.LENGTH_SHORT).show();
                // Both close calls on the loading dialog are made here so the operator is no
                // longer blocked and can try printing again.
                mDialog.dismiss();
                mDialog.dismissMyDialog();

            } else if (printerStatus.offline == true) {
                printStatus.setText(getString(R.string.error_printer_offline));
                printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
                Toast.makeText(getActivity(), getString(R.string.no_printer), Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
                mDialog.dismissMyDialog();

            } else {

                // The new printer manager is given mCallback, so the outcome of the print job is
                // reported there.
                PrinterManagerImpl printerManager = new PrinterManagerImpl(((HlMainApplication) getActivity().getApplicationContext()), mCallback);

                // Prints only the first receipt in the manager's list, cast to CustomerReceipt, at
                // the three-inch size.
                printerManager.print((CustomerReceipt) receiptManager.getCustomerReceipt().get(0), PrinterManagerImpl.Size.SIZE_THREE_INCH);

            }
        }
    };

    /**
     * Turns the print result code into a status message. Both checked-block errors share the
     * offline text, and any code not listed falls to the unknown-error text.
     */
    private final Communication.SendCallback mCallback = new Communication.SendCallback() {
        @Override
        public void onStatus(boolean result, Communication.Result resultCode) {
            String message;

            switch (resultCode) {
                case Success:
                    PrinterSetting printerSetting = new PrinterSetting(getActivity());
                    printStatus.setText(printerSetting.getModelName());
                    printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_black));
                    // On success, the printed receipt's number, the selected club and the
                    // "Thermal" flag go to the Splunk log before the loading dialog and this
                    // dialog close. The dialog closes without the flag set, so a NewSaleEvent
                    // follows.
                    logSplunk(receiptManager.getCustomerReceipt().get(0).getHmsReceiptNumber(), nutritionClubsManager.getNcSelected(), "Thermal");
                    mDialog.dismiss();
                    mDialog.dismissMyDialog();
                    dismiss();
                    // This literal marks the success case, so the check below can skip the error
                    // display.
                    message = "Success!";
                    break;
                case ErrorOpenPort:
                    message = getString(R.string.error_printer_open_port);
                    break;
                case ErrorBeginCheckedBlock:
                    message = getString(R.string.error_printer_offline);
                    break;
                case ErrorEndCheckedBlock:
                    message = getString(R.string.error_printer_offline);
                    break;
                case ErrorReadPort:
                    message = getString(R.string.error_printer_read_port);
                    break;
                case ErrorWritePort:
                    message = getString(R.string.error_printer_write_port);
                    break;
                default:
                    message = getString(R.string.error_printer_unknown);
                    break;
            }
            // Only the error cases reach this block: it shows the message in red and closes the
            // loading dialog, and the receipt dialog stays open for another try.
            if (message != null && !message.equals("Success!")) {
                printStatus.setText(message);
                printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
                mDialog.dismiss();
                mDialog.dismissMyDialog();
            }
        }
    };

    /**
     * Nothing changes unless both recipient ids are set. Each name is written only when the club
     * manager finds that operator, and otherwise the text from the layout stays.
     */
    private void updatePaymentAndVolGoesTo() {

        if (checkoutManager.getVolumeGoesTo() != null && checkoutManager.getPaymentGoesTo() != null) {

            Operator operator = nutritionClubsManager.getOperatorById(checkoutManager.getVolumeGoesTo());

            if (operator != null) {
                volGoesToText.setText(operator.getFirstName() + " " + operator.getLastName());
            }

            operator = nutritionClubsManager.getOperatorById(checkoutManager.getPaymentGoesTo());

            if (operator != null) {
                payGoesToText.setText(operator.getFirstName() + " " + operator.getLastName());
            }
        }
    }

    /**
     * Opens a PDF in an external viewer through a content URI from the app's FileProvider
     * authority, granting the viewer read access.
     */
    private void viewPdf(File pdfFile) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.raldeto.mobile.android.ordering.provider", pdfFile);
        target.setDataAndType(uri, "application/pdf");
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A viewer is started only if some activity can handle the intent; otherwise error code
        // 000000206 is posted as a CommonFailEvent.
        if (target.resolveActivity(getActivity().getPackageManager()) != null) {

            dismiss();
            // Any exception from closing the loading dialog, including one from it never having
            // been created, is swallowed so the viewer still starts.
            try {
                mDialog.dismiss();
                mDialog.dismissMyDialog();
            } catch (Exception e) {
            }
            startActivity(target);
        } else {
            sendError("000000206");
        }
    }

    /**
     * The loading dialog cannot be cancelled by the user, so it stays up until a callback or event
     * handler dismisses it.
     */
    public void initDialog(String message) {
        mDialog = new LoadingDataDialog(getActivity(), message);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void logSplunk(String receiptID, String locationID, String isThermalReceipt) {

        // The log entry has the fixed text "Receipt printed successfully", level "Info" and event
        // "printSuccess", along with the receipt id, location and receipt-type values passed in.
        SplunkLogRequestModelWrapper model = new PrintReceiptSplunkLogRequestModelWrapper(((HlMainApplication) getActivity().getApplicationContext()), "Receipt printed successfully", "Info", "", "", "printSuccess", receiptID, locationID, isThermalReceipt);

        getEventBus().post(new SplunkLogRequestEvent(model.getModel()));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        ClickTracer.trace(view);
        try {
            // Printing needs a configured model name; without one a toast is shown and no status
            // probe or loading dialog happens.
            if (view.getId() == R.id.printReceiptLayout) {
                PrinterSetting printerSetting = new PrinterSetting(getActivity());

                if (!printerSetting.getModelName().isEmpty()) {
                    new PrinterManagerImpl((((HlMainApplication) getActivity().getApplicationContext())), mCallback);
                    receiptManager.getCustomerReceipt();
                    initDialog(getString(R.string.gbl_processing));
                    // The status result, with 10000 passed as the last numeric argument, is
                    // delivered to mStatusCallback, which decides whether printing goes ahead.
                    Communication.retrieveStatus(CheckOutMultipleReceiptDlgFragment.class, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, getActivity(), mStatusCallback);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_printer), Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == R.id.sendEmailButton) {
                // When validation fails, no loading dialog opens and nothing is sent. When it
                // passes, the loading dialog opens before the receipt list is checked.
                if (validate(view)) {
                    initDialog(getString(R.string.ntv_nc_dialog_sending_email));
                    List<CustomerReceipt> receiptList = receiptManager.getCustomerReceipt();
                    if (receiptList != null && receiptList.size() > 0) {
                        // Sends the id of the first receipt with the address as typed in the email
                        // field.
                        receiptManager.sendEmail(receiptList.get(0).getReceiptId(), emailText.getText().toString());
                    }
                }
            } else if (view.getId() == R.id.sendTextButton) {

                if (validate(view)) {
                    initDialog(getString(R.string.ntv_nc_dialog_sending_text));
                    List<CustomerReceipt> receiptList = receiptManager.getCustomerReceipt();
                    if (receiptList != null && receiptList.size() > 0) {
                        // Sends the id of the first receipt with the number as typed in the phone
                        // field.
                        receiptManager.sendSms(receiptList.get(0).getReceiptId(), phoneText.getText().toString());
                    }
                }
            } else if (view.getId() == R.id.noReceiptLayout) {
                // The flag stops onDismiss from posting a NewSaleEvent; the OpenCheckoutDoneEvent
                // is posted instead.
                programaticallyDismissed = true;
                dismiss();
                getEventBus().post(new OpenCheckoutDoneEvent());
            } else if (view.getId() == R.id.newSaleButton) {
                // Flagged first: dismiss() runs onDismiss at once, which would start a sale too.
                programaticallyDismissed = true;
                dismiss();
                getEventBus().post(new NewSaleEvent());
            }
        } finally {
            ClickTracer.end();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with no parent. The managers fetched below must be set before onViewCreated,
        // which reads them at once.
        View view = inflater.inflate(R.layout.fragment_checkout_receipt_dlg, null);
        application = (HlMainApplication) this.getActivity().getApplicationContext();
        checkoutManager = application.getCheckOutManager();
        nutritionClubsManager = application.getNutritionClubsManager();
        inputValidationManager = InputValidationManagerImpl.getInstance(application);
        receiptManager = application.getReceiptManager();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal that onClick did not start is treated as moving on to a new sale. Resetting
        // the flag afterwards makes each flag apply to one dismissal only.
        if (!programaticallyDismissed) {
            getEventBus().post(new NewSaleEvent());
        }

        programaticallyDismissed = false;
    }

    /**
     * A non-null message in the result counts as a failure and posts error code 000000310.
     */
    public void onEventAsync(final EmailSentEvent event) {
        mDialog.dismiss();
        if (event.getResult().getMessage() != null) {
            Log.e(TAG, "Error Sending Receipt by email");
            sendError("000000310");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden when the dialog appears. The window is then sized to 90% of
        // the display each way, for example 1280x800 becomes 1152x720, and centred.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = (int) (size.x * 0.9);
        int height = (int) (size.y * 0.9);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A transparent window background lets the layout's own background shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outOfText = (TextView) view.findViewById(R.id.outOfText);
        emailText = (EditText) view.findViewById(R.id.emailText);
        phoneText = (EditText) view.findViewById(R.id.phoneText);

        changeText = (TextView) view.findViewById(R.id.changeText);
        custNameText = (TextView) view.findViewById(R.id.custNameText);
        orderNumberText = (TextView) view.findViewById(R.id.orderNumberText);


        printStatus = (TextView) view.findViewById(R.id.printStatus);
        View printLayout = view.findViewById(R.id.printLayout);


        // The print layout is always hidden; printing is started from printReceiptLayout.
        printLayout.setVisibility(View.GONE);

        taxTextView = (TextView) view.findViewById(R.id.taxTextView);

        outOfLayout = (LinearLayout) view.findViewById(R.id.outOfLayout);
        changeLayout = (LinearLayout) view.findViewById(R.id.changeLayout);
        orderNumberLayout = (LinearLayout) view.findViewById(R.id.orderNumberLayout);

        if (checkoutManager.getContactList() != null && checkoutManager.getContactList().size() > 0) {

            // The full name is shown when a last name exists; otherwise only the first name.
            if (checkoutManager.getContactList().get(0).getAddress().getLastName() != null) {

                custNameText.setText(String.format("%s %s", checkoutManager.getContactList().get(0).getAddress().getFirstName(), checkoutManager.getContactList().get(0).getAddress().getLastName()));

            } else {
                custNameText.setText(checkoutManager.getContactList().get(0).getAddress().getFirstName());
            }
        }

        // Only cash payments show the amount given, change and order number. INVISIBLE keeps their
        // space in the layout for other payment types.
        if (checkoutManager.getPaymentType().equals("CASH")) {

            outOfLayout.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.VISIBLE);
            orderNumberLayout.setVisibility(View.VISIBLE);
        } else {
            outOfLayout.setVisibility(View.INVISIBLE);
            changeLayout.setVisibility(View.INVISIBLE);
            orderNumberLayout.setVisibility(View.INVISIBLE);
        }

        volGoesToText = (TextView) view.findViewById(R.id.volGoesToText);
        payGoesToText = (TextView) view.findViewById(R.id.paymentGoesTo);

        // Like the guarded block above, these get(0) calls run only for a non-empty contact list.
        if (checkoutManager.getContactList() != null && checkoutManager.getContactList().size() > 0) {
        if (checkoutManager.getContactList().get(0).getAddress().getEmailAddress() != null) {
            String email = checkoutManager.getContactList().get(0).getAddress().getEmailAddress();
            // The email from the first contact is lowercased before it is shown.
            email = email.toLowerCase();
            emailText.setText(email);

        }
        phoneText.setText(checkoutManager.getContactList().get(0).getAddress().getPhoneNumber());
        }
        // These rule keys must match the ones validate checks, so the live field checks and the
        // send-time checks agree.
        inputValidationManager.setEditTextValidation(emailText, "send_receipt", "email");
        inputValidationManager.setEditTextValidation(phoneText, "send_receipt", "phoneNumber");

        outOfText.setText(Formatter.formatCurrencyString(checkoutManager.getPaymentOutOf()));

        // Change is the amount given minus the total; for example 50 given on 42.5 shows 7.5,
        // formatted as currency.
        changeText.setText(Formatter.formatCurrencyString(checkoutManager.getPaymentOutOf() - checkoutManager.getTotalAmount()));

        // Requires the receipt list to hold at least one receipt, since its first entry supplies
        // the order number.
        orderNumberText.setText(receiptManager.getCustomerReceipt().get(0).getHmsReceiptNumber());

        sendEmailButton = (Button) view.findViewById(R.id.sendEmailButton);
        sendSmsButton = (Button) view.findViewById(R.id.sendTextButton);

        sendEmailLayout = (LinearLayout) view.findViewById(R.id.sendEmailLayout);
        sendSmsLayout = (LinearLayout) view.findViewById(R.id.sendTextLayout);

        updatePaymentAndVolGoesTo();

        view.findViewById(R.id.printReceiptLayout).setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        view.findViewById(R.id.noReceiptLayout).setOnClickListener(this);
        view.findViewById(R.id.newSaleButton).setOnClickListener(this);

        PrinterSetting printerSetting = new PrinterSetting(getActivity());

        // A configured printer's model name is shown in black; otherwise the status keeps its
        // layout text.
        if (!printerSetting.getModelName().isEmpty()) {
            printStatus.setText(printerSetting.getModelName());
            printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_black));
        }

        // The tax label appears only for a positive calculated rate.
        if (checkoutManager.getCalculatedTaxRate() > 0) {
            taxTextView.setVisibility(View.VISIBLE);
        }

        // Each capability that evaluates to "hide" hides its way of giving the receipt.
        if (capabilitiesManager.evaluateCapability("receiptText", "", 1).equals("hide")) {
            view.findViewById(R.id.phoneTextLayout).setVisibility(View.GONE);
        }

        if (capabilitiesManager.evaluateCapability("receiptEmail", "", 1).equals("hide")) {
            view.findViewById(R.id.emailTextLayout).setVisibility(View.GONE);
        }

        if (capabilitiesManager.evaluateCapability("receiptPrint", "", 1).equals("hide")) {
            view.findViewById(R.id.printReceiptLayout).setVisibility(View.GONE);
        }

        if (capabilitiesManager.evaluateCapability("receiptNo", "", 1).equals("hide")) {
            view.findViewById(R.id.noReceiptLayout).setVisibility(View.GONE);
        }


    }

    /**
     * Wraps the code in a DefaultErrorResponse and posts it as a CommonFailEvent on the event bus.
     */
    protected void sendError(String code) {
        DefaultErrorResponse errorResponse = new DefaultErrorResponse();
        errorResponse.setCode(code);
        getEventBus().post(new CommonFailEvent(errorResponse));
    }

    /**
     * Checks only the field matching the clicked button. On failure it moves focus to that field
     * and returns false; any other view returns true.
     */
    public boolean validate(View view) {
        if (view.getId() == R.id.sendEmailButton) {

            if (!inputValidationManager.validate(emailText, "send_receipt", "email")) {
                emailText.setFocusable(true);
                emailText.setFocusableInTouchMode(true);
                emailText.requestFocus();
                return false;

            }
        } else if (view.getId() == R.id.sendTextButton) {

            if (!inputValidationManager.validate(phoneText, "send_receipt", "phoneNumber")) {
                phoneText.setFocusable(true);
                phoneText.setFocusableInTouchMode(true);
                phoneText.requestFocus();
                return false;

            }
        }
        return true;
    }

    public void onEventMainThread(ActivateReceiptElementsEvent event) {

    }

    public void onEventMainThread(AskPaymentPermissionGrantedEvent event) {

    }

    /**
     * Only status code 400 is treated as an SMS failure, which posts error code 000000311. Other
     * codes just close the loading dialog.
     */
    public void onEventAsync(final SmsSentEvent event) {

        mDialog.dismiss();
        if (event.getResult().getStatusCode() == 400) {

            Log.e(TAG, "Error Sending Receipt by sms");

            sendError("000000311");

        }
    }

    /**
     * Send failures close the loading dialog without posting any error of their own.
     */
    public void onEventAsync(final SendEmailResponseFailEvent event) {
        mDialog.dismiss();
    }

    public void onEventAsync(final SendSmsResponseFailEvent event) {
        mDialog.dismiss();
    }
}
