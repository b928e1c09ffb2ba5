package com.raldeto.mobile.android.ordering.manager.data;

import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentReceipt;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResultResp;

import java.util.List;

/**
 * Local store for receipts and their child rows. It also tracks which receipts still need syncing
 * and hands out pre-generated receipt numbers.
 */
public interface ReceiptManager {
    ReceiptRequest save(ReceiptRequest createReceiptRequest);

    void saveReceiptContact(SaveReceiptResultResp resultEntry);

    void setCurrentReceipt(ReceiptRequest currentReceipt);

    void setCustomerReceipts(List<CustomerReceipt> customerReceipts);

    void setSplunkMessage(String splunkMessage);

    void setSplunkStatus(String splunkStatus);

    void setLogLevel(String logLevel);

    List<ReceiptRequest> getNotSync();

    /**
     * Returns one receipt that is neither synced nor failed, with its child rows loaded, or null
     * if there is none.
     */
    ReceiptRequest getNextNotSync();

    void setSync(ReceiptRequest createReceiptRequest, boolean synced);

    void setFailed(ReceiptRequest createReceiptRequest, boolean failed);

    ReceiptRequest getReceeiptByUid(String receiptUID);

    void savePaymentReceipt(String receiptUId, String hmsReceiptNumber, String PaymentReceiptUri, String nameFileReceipt, String paymentReceiptReason, boolean smsSendStatus);

    List<CustomerReceipt> getCustomerReceipt();

    void checkNextPreGeneratedReceipts(String reason);

    void sendEmail(String route, String receptId);

    void sendSms(String route, String receptId);

    /**
     * Takes one pre-generated receipt number out of the local pool. Each call uses up the number
     * it returns.
     */
    String getReceiptId();

    boolean isPaymentReceiptProcessed(String receiptId);

    void logSplunk(ReceiptRequest currentReceipt, String splunkMessage, String logLevel, String messageError, String traceError, String splunkStatus, CustomerReceipt customerReceipt);

    void initItemsAfterReceiptCreated(ReceiptRequest createReceiptRequest);

    SaveReceiptResultResp getReceiptContactByContact(String receptUid, String id_holder);

    PaymentReceipt getPaymentReceiptById(String currentReceiptId);

    ReceiptRequest getReceiptById(String currentUID);

    public List<SaveReceiptResultResp> getReceiptContacts(String currentUUID);

    //Get not-sync receipts count
    long getNotSyncReceipts();

}
