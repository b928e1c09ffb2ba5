/*
 * Shows a checkout dialog where each customer receipt can be marked for SMS, email or printing,
 * then sends the marked receipts in a fixed order. Pressing proceed builds three queues from the
 * per-receipt flags and shows a loading dialog. SMS receipts go out one at a time, each next send
 * triggered by SmsSentEvent; emails follow the same way through EmailSentEvent. Printing then
 * starts with a printer status check whose callback prints one receipt per send callback. Every
 * path that ends the chain closes the loading dialog, and the programaticallyDismissed flag lets
 * onDismiss tell code-driven closing apart from the user closing the dialog.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.AskPaymentPermissionGrantedEvent;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.NewSaleEvent;
import com.raldeto.mobile.android.ordering.event.OpenCheckoutDoneEvent;
import com.raldeto.mobile.android.ordering.event.network.EmailSentEvent;
import com.raldeto.mobile.android.ordering.event.network.SendEmailResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SendSmsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SmsSentEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.CustomerReceiptAdapter;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.PrinterManager;
import com.raldeto.mobile.android.ordering.manager.PrinterManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.manager.splunk.PrintReceiptSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.printer.PrinterSetting;
import com.raldeto.mobile.android.ordering.printer.communication.Communication;
import com.raldeto.mobile.android.ordering.util.Formatter;

import androidx.core.content.ContextCompat;
import printer.bluetooth.PrinterStatus;
import tracing.ClickTracer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckOutMultipleReceiptDlgFragment extends BaseEventFragment implements View.OnClickListener
{
	private String TAG = CheckOutMultipleReceiptDlgFragment.class.getName();
	private CheckOutManager checkoutManager;
	private NutritionClubsManager nutritionClubsManager;
	private HlMainApplication application;
	InputValidationManager inputValidationManager;
	private CapabilitiesManager capabilitiesManager;
	private ReceiptManager receiptManager;
	PrinterManager printerManager;
	private LinearLayout outOfLayout, changeLayout;
	private boolean noReceipt = false;
	TextView outOfText, changeText, printStatus, taxTextView;
	RecyclerView recyclerView;
	Button proceedButton;
    LoadingDataDialog mDialog;
    EditText phoneText, emailText;
    ToggleButton printToggle, emailToggle, txtToggle;
	    
    CustomerReceiptAdapter adapter;
    
    /**
     * The three queues are null until processReceipts first runs; each is consumed from index 0,
     * so the head is always the receipt being sent next.
     */
    List<CustomerReceipt> sendPhoneList;
    List<CustomerReceipt> sendEmailList;
    List<CustomerReceipt> sendPrintList;

    /**
     * Set right after each dismiss() issued by code; onDismiss reads it to skip posting
     * NewSaleEvent, then clears it.
     */
    boolean programaticallyDismissed = false;
    
    /**
     * Decides how printing continues after the status query: a null status or an empty status
     * (length 0) counts as a port-open failure, an offline printer shows the offline error, and
     * both fall back to printPdf. Only an online printer with a non-empty status starts thermal
     * printing.
     */
    private final Communication.StatusCallback mStatusCallback = new Communication.StatusCallback()
    {
        @Override
        public void onStatus(PrinterStatus printerStatus)
        {
        	if(printerStatus != null) 
        	{
        		if(printerStatus.length == 0)
        		{
                  	printStatus.setText(getString(R.string.error_printer_open_port));
                  	printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
                  	callPrintPdf(CheckOutMultipleReceiptDlgFragment.this);
        		}
        		else if(printerStatus.offline)
        		{
        			printStatus.setText(getString(R.string.error_printer_offline));
        			printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        			callPrintPdf(CheckOutMultipleReceiptDlgFragment.this);
        		}
        		else 
        			callPrintThermal(CheckOutMultipleReceiptDlgFragment.this);
        	}		
        	else
        	{
        		printStatus.setText(getString(R.string.error_printer_open_port));
            	printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
            	callPrintPdf(CheckOutMultipleReceiptDlgFragment.this);
        	}
        }
    };
    
	/**
	 * Receives the result of printing one receipt. On Success the printed head is removed and
	 * printThermal runs again, which loops until the queue is empty. Any error shows its message
	 * and closes the loading dialog, and receipts still queued stay unprinted.
	 */
	private final Communication.SendCallback mCallback = new Communication.SendCallback()
	{
		@Override
		public void onStatus(boolean result, Communication.Result communicationResult)
		{
			String status;
			switch (communicationResult)
			{
				case Success:
					status = "Success!";
					sendPrintList.remove(0);
					callPrintThermal(CheckOutMultipleReceiptDlgFragment.this);
					break;
				case ErrorOpenPort:
					status = getString(R.string.error_printer_open_port);
					break;
				case ErrorBeginCheckedBlock:
					status = getString(R.string.error_printer_offline);
					break;
				case ErrorEndCheckedBlock:
					status = getString(R.string.error_printer_offline);
					break;
				case ErrorReadPort:
					status = getString(R.string.error_printer_read_port);
					break;
				case ErrorWritePort:
					status = getString(R.string.error_printer_write_port);
					break;
				default:
					status = getString(R.string.error_printer_unknown);
					break;
			}

			// "Success!" is a marker for the success branch; only the error branches reach the
			// status label.
			if (status != null && !status.equals("Success!"))
			{
				printStatus.setText(status);
				printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
				// Closes the loading dialog, since the print chain stops here.
				mDialog.dismiss();
				mDialog.dismissMyDialog();
			}
		}
	};
	
    /**
     * Lets the callback objects above reach the fragment's print methods through an explicit
     * instance.
     */
    static void callPrintPdf(CheckOutMultipleReceiptDlgFragment fragment)
    {
    	fragment.printPdf();
    }
    
    static void callPrintThermal(CheckOutMultipleReceiptDlgFragment fragment)
    {
    	fragment.printThermal();
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onClick(View v)
    {
    	// Click tracing wraps the whole handler
    	ClickTracer.onClickEnter(v);
    	try
    	{
	    	if(v.getId() == R.id.printReceiptLayout)
	    	{
	            Toast.makeText(getActivity(), getString(R.string.no_printer), Toast.LENGTH_SHORT).show();
	    	}
	    	else if(v.getId() == R.id.noReceiptLayout)
	    	{
	    		// The flag marks this dismissal as code-driven, so onDismiss does not post a
	    		// second NewSaleEvent after OpenCheckoutDoneEvent.
	    		dismiss();
	    		getEventBus().post(new OpenCheckoutDoneEvent());
	        	programaticallyDismissed = true;
	    	}
	    	else if(v.getId() == R.id.newSaleButton)
	    	{
	    		dismiss();
	    		getEventBus().post(new NewSaleEvent());
	        	programaticallyDismissed = true;
	    	}
	    	else if(v.getId() == R.id.proceedButton)
	    	{
	    		// While the global print toggle is on, proceed only shows the no-printer toast and
	    		// nothing is sent. Single receipts marked for print in their rows can still reach
	    		// the print queue when the toggle is off.
	    		if(printToggle.isChecked())
	            {
	                Toast.makeText(getActivity(), getString(R.string.no_printer), Toast.LENGTH_SHORT).show();
	            }
	    		else
	    		{
	    			processReceipts();
	    		}
	    	}
	    	else if(v.getId() == R.id.printToggle)
	    	{
	    		// Each toggle copies its checked state onto every receipt, which overwrites
	    		// choices made per row. A null or empty list skips the loop and the refresh.
	    		if(adapter.getList() != null && adapter.getList().size() > 0)
	    		{
	    			for(CustomerReceipt r : adapter.getList())
	    			{
	    				r.setPrintSelected(printToggle.isChecked());
	    			}
	    			adapter.notifyDataSetChanged();
	    		}
	            
	    	}
	    	else if(v.getId() == R.id.emailToggle)
	    	{
	    		if(adapter.getList() != null && adapter.getList().size() > 0)
	    		{
	    			for(CustomerReceipt r : adapter.getList())
	    			{
	    				r.setEmailSelected(emailToggle.isChecked());
	    			}
	    			adapter.notifyDataSetChanged();
	    		}
	    	}
	    	else if(v.getId() == R.id.txtToggle)
	    	{
	    		if(adapter.getList() != null && adapter.getList().size() > 0)
	    		{
	    			for(CustomerReceipt r : adapter.getList())
	    			{
	    				r.setPhoneSelected(txtToggle.isChecked());
	    			}
	    			adapter.notifyDataSetChanged();
	    		}
	    	}
    	}
    	finally
    	{
    		ClickTracer.onClickExit();
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_checkout_multiple_receipt_dlg,null);        
        // The managers are fetched here because onViewCreated, which runs after this, reads
        // checkoutManager, receiptManager and capabilitiesManager.
        application = ((HlMainApplication) getActivity().getApplicationContext());
        checkoutManager = application.getCheckOutManager();
        nutritionClubsManager = application.getNutritionClubsManager();
        inputValidationManager = InputValidationManagerImpl.getInstance(application);
        receiptManager = application.getReceiptManager();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Closing by the user, without a code path setting the flag, starts a new sale. The reset
        // means the next showing starts from false.
        if (!programaticallyDismissed)
        	getEventBus().post(new NewSaleEvent());
        programaticallyDismissed = false;
    }
    
    public void onEventMainThread(EmailSentEvent emailSentEvent)
    {
    	// Each confirmed email triggers the next one in the queue, or printing once the email
    	// queue is empty.
    	sendEmails();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        // The window takes 90% of the display in each direction, truncated to int; for example
        // 1280x800 gives 1152x720.
        int width = (int)(size.x * 0.9);
        int height = (int)(size.y * 0.9);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outOfText = (TextView)view.findViewById(R.id.outOfText);
        changeText = (TextView)view.findViewById(R.id.changeText);
        printStatus = (TextView)view.findViewById(R.id.printStatus);
        taxTextView = (TextView)view.findViewById(R.id.taxTextView);
        outOfLayout = (LinearLayout)view.findViewById(R.id.outOfLayout);
        changeLayout = (LinearLayout)view.findViewById(R.id.changeLayout);
        proceedButton = (Button)view.findViewById(R.id.proceedButton);
        
        proceedButton.setOnClickListener(this);
        
        view.findViewById(R.id.noReceiptLayout).setOnClickListener(this);
        printToggle = (ToggleButton)view.findViewById(R.id.printToggle);
        printToggle.setOnClickListener(this);
        
        txtToggle = (ToggleButton)view.findViewById(R.id.txtToggle);
        txtToggle.setOnClickListener(this);
        
        emailToggle = (ToggleButton)view.findViewById(R.id.emailToggle);
        emailToggle.setOnClickListener(this);
        
    	// Amount tendered and change are shown only for cash. Both texts are still set for other
    	// payment types; the layouts are just invisible, which keeps their space.
    	if (checkoutManager.getPaymentType().equals("CASH"))
    	{
			outOfLayout.setVisibility(View.VISIBLE);
			changeLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		outOfLayout.setVisibility(View.INVISIBLE);
			changeLayout.setVisibility(View.INVISIBLE);
    	}
    	outOfText.setText(Formatter.formatCurrencyString(checkoutManager.getPaymentOutOf()));
    	// Change is tendered minus total; for example 50.00 tendered on a 42.30 total shows 7.70.
    	changeText.setText(Formatter.formatCurrencyString(checkoutManager.getPaymentOutOf() - checkoutManager.getTotalAmount()));
        
        view.findViewById(R.id.newSaleButton).setOnClickListener(this);
        
        recyclerView = (RecyclerView)view.findViewById(R.id.customersRecyclerView);
    	LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    	recyclerView.setLayoutManager(llm);
    	recyclerView.setItemAnimator(new DefaultItemAnimator());
    	List<CustomerReceipt> list = receiptManager.getCustomerReceipt();
    	// The selection listener does nothing. Choices live on the CustomerReceipt objects
    	// themselves, which processReceipts reads later.
    	adapter = new CustomerReceiptAdapter((HlMainApplication) getActivity().getApplicationContext(), list,
    			new CustomerReceiptAdapter.OnCustomerReceiptSelectedListener()
    	{
            @Override
            public void onCustomerSelected(CustomerReceipt customerReceipt)
            {
            }
        });
    	recyclerView.setAdapter(adapter);
    	PrinterSetting setting = new PrinterSetting(getActivity());
        // An empty model name means no printer is configured, and the label keeps its layout text.
        if (!setting.getModelName().isEmpty())
        {
        	printStatus.setText(setting.getModelName());
        	printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_black));
        }
        // The tax label is shown only for a calculated rate above zero; zero or negative leaves it
        // as laid out.
        if (checkoutManager.getCalculatedTaxRate() > 0) taxTextView.setVisibility(View.VISIBLE);
        // A capability value of "hide" removes the SMS toggle completely (GONE, so it takes no
        // space).
        if (capabilitiesManager.evaluateCapability("receiptText", "", 1).equals("hide"))
        {
        	txtToggle.setVisibility(View.GONE);
        }
    }
        
    /**
     * Prints only the head of the queue, with a new PrinterManagerImpl each time; the result comes
     * back through mCallback, which removes the head and calls this again. An empty queue is the
     * normal end: the loading dialog closes, OpenCheckoutDoneEvent is posted and this dialog is
     * dismissed.
     */
    private void printThermal()
    {
		if(sendPrintList.size() > 0)
		{
        	try
        	{
        		PrinterManagerImpl pm = new PrinterManagerImpl((HlMainApplication)getActivity().getApplicationContext(), mCallback);
				pm.print(sendPrintList.get(0), PrinterManagerImpl.Size.SIZE_THREE_INCH);
        	} 
        	catch (Exception e)
        	{
        		printStatus.setText(getString(R.string.error_printer_unknown));
        		printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        		mDialog.dismiss();
        		mDialog.dismissMyDialog();
            }
		}
		else 
		{
			mDialog.dismiss();
			mDialog.dismissMyDialog();
    		
			getEventBus().post(new OpenCheckoutDoneEvent());
			dismiss();
        	programaticallyDismissed = true;
		}
    }
    
    /**
     * Only shows the no-printer toast and ends the chain; this dialog stays open.
     */
    private void printPdf()
    {
        Toast.makeText(getActivity(), getString(R.string.no_printer), Toast.LENGTH_SHORT).show();
        // The print chain stops here, so the loading dialog is closed.
        mDialog.dismiss();
        mDialog.dismissMyDialog();
    }
    
    /**
     * Rebuilds all three queues on each call, so anything left from an earlier run is dropped. A
     * receipt marked for several channels is placed in each matching queue, and the channels
     * always run in the order SMS, email, print.
     */
    private void processReceipts()
    {  		
		List<CustomerReceipt> list = adapter.getList();
		sendPhoneList = new ArrayList<>();
		sendEmailList = new ArrayList<>();
		sendPrintList = new ArrayList<>();
		if(list != null && list.size() > 0)
		{
			for(CustomerReceipt r : list)
			{
				if(r.isPhoneSelected()) sendPhoneList.add(r);
				if(r.isEmailSelected()) sendEmailList.add(r);
				if(r.isPrintSelected()) sendPrintList.add(r);
			}
		}
		  		
		// The loading dialog must exist before the chain starts, because the end and failure paths
		// dismiss mDialog.
		initDialog(getString(R.string.gbl_processing));
		sendPhones();
    }
    
    /**
     * Same one-at-a-time pattern as sendPhones, driven by EmailSentEvent. Once the email queue is
     * empty, the print queue starts; its end closes the loading dialog and this dialog.
     */
    private void sendEmails()
    {
    	int i = sendEmailList.size();
    	if(i > 0)
    	{
    		CustomerReceipt r = sendEmailList.get(0);
    		receiptManager.sendEmail(r.getReceiptId(), r.getEmail());
    		// The head is removed as soon as the request is issued; the next call comes from
    		// EmailSentEvent. For example, with two emails: A is sent, the event arrives, B is
    		// sent, the event arrives, and the empty queue moves on to printing.
    		sendEmailList.remove(0);
    	}
    	else sendReceiptsToPrint();
    }
    
    private void sendPhones()
    {
    	// An empty SMS queue falls straight through to sendEmails in the same call, so with no SMS
    	// marked, the emails start at once.
    	int i = sendPhoneList.size();
    	if(i > 0)
    	{
    		CustomerReceipt r = sendPhoneList.get(0);
    		receiptManager.sendSms(r.getReceiptId(), r.getPhone());
    		sendPhoneList.remove(0);
    	}
    	else sendEmails();
    }
    
    private void sendReceiptsToPrint()
    {
        // Reached even when no receipt is marked for printing. With a configured printer, the
        // status check still runs, and printThermal then finds an empty queue and ends normally.
        // Without one, printPdf shows its toast.
        PrinterSetting setting = new PrinterSetting(getActivity());
        if (!setting.getModelName().isEmpty())
        {
        	printStatus.setText(setting.getModelName());
        	printStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_black));
            // The status query runs asynchronously with a timeout argument of 10000, and its
            // answer arrives in mStatusCallback.
            Communication.retrieveStatus(
            	CheckOutMultipleReceiptDlgFragment.class,
                setting.getPortName(),
                setting.getPortSettings(),
                10000,
                getActivity(),
                mStatusCallback);
        }
        else
        {
        	printPdf();
        }
    }
    
    private void viewPdf(File receiptRef)
    {
    	Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(
			FileProvider.getUriForFile(
				getActivity(),
				"com.raldeto.mobile.android.ordering.provider",
				receiptRef),
			"application/pdf");
		pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if ( pdfIntent.resolveActivity(getActivity().getPackageManager()) != null )
		{
	        mDialog.dismiss();
	        mDialog.dismissMyDialog();
	        
			dismiss();
			programaticallyDismissed = true;
			startActivity(pdfIntent);
			getEventBus().post(new OpenCheckoutDoneEvent());
		}
		else
		{
			sendError("000000206");
		}
    }
    /**
     * Each call replaces the mDialog reference. Non-cancelable means the user cannot close it
     * while sends are running; only the chain's end or failure paths close it.
     */
    public void initDialog(String message){
        mDialog = new LoadingDataDialog(getActivity(), message);
        mDialog.setCancelable(false);
        mDialog.show();
    }
    public void logSplunk(String key, String eventID, String eventType)
    {
        // Wraps a fixed "Receipt printed successfully" info entry with the given key and event
        // ids, and posts it on the event bus for whatever subscriber sends the log.
        final SplunkLogRequestModelWrapper splunkLogRequestModelWrapper =
                new PrintReceiptSplunkLogRequestModelWrapper(((HlMainApplication) getActivity().getApplicationContext()),
                        "Receipt printed successfully", "Info", "", "",
                        "printSuccess", key, eventID, eventType);
        getEventBus().post(new SplunkLogRequestEvent(splunkLogRequestModelWrapper.getModel()));
    }
    protected void sendError(String key)
    {
        // The key becomes the error code of a CommonFailEvent, so a subscriber elsewhere shows the
        // error.
        DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse();
        defaultErrorResponse.setCode(key);
        getEventBus().post(new CommonFailEvent(defaultErrorResponse));
    }
    public boolean validate(View view)
    {
        // An invalid field gets focus and the method returns false. Views other than the two send
        // buttons, and valid input, return true.
        if(view.getId() == R.id.sendEmailButton)
        {
            // Email text is checked under the "send_receipt" rule set with the "email" field key;
            // the phone branch below uses "phoneNumber".
            if(!inputValidationManager.validate(emailText, "send_receipt", "email"))
            {
                emailText.setFocusable(true);
                emailText.setFocusableInTouchMode(true);
                emailText.requestFocus();
                return false;

            }
        }
        else if(view.getId() == R.id.sendTextButton)
        {
            if(!inputValidationManager.validate(phoneText, "send_receipt", "phoneNumber"))
            {
                phoneText.setFocusable(true);
                phoneText.setFocusableInTouchMode(true);
                phoneText.requestFocus();
                return false;
            }

        }
        return true;
    }
    
    public void onEventMainThread(SmsSentEvent smsSentEvent)
    {
    	// Each confirmed SMS triggers the next one, or the email queue once the SMS queue is
    	// empty.
    	sendPhones();
    }
    
    public void onEventMainThread(AskPaymentPermissionGrantedEvent askPaymentPermissionGrantedEvent)
    {
    	// A granted payment permission restarts processing from scratch and rebuilds every queue
    	// from the current selections.
    	processReceipts();
    }
    
    public void onEventMainThread(SendEmailResponseFailEvent sendEmailResponseFailEvent)
    {
        // A failed email ends the chain: the loading dialog closes and the remaining emails and
        // prints are not sent, but this dialog stays open.
        mDialog.dismiss();
        mDialog.dismissMyDialog();
    }
    
    public void onEventMainThread(SendSmsResponseFailEvent sendSmsResponseFailEvent)
    {
        // A failed SMS likewise stops the whole chain, so no emails or prints follow.
        mDialog.dismiss();
        mDialog.dismissMyDialog();
    }
}
