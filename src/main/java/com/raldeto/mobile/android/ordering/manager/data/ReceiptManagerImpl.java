package com.raldeto.mobile.android.ordering.manager.data;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.ActivateReceiptElementsEvent;
import com.raldeto.mobile.android.ordering.event.network.EmailSentEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentLogResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentLogResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PreGeneratedReceiptIdsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PreGeneratedRecpIdsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SendEmailResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SendEmailResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SendSmsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SendSmsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SmsSentEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.splunk.SaveReceiptSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentReceipt;
import com.raldeto.mobile.android.ordering.model.receipt.ReceiptId;
import com.raldeto.mobile.android.ordering.model.receipt.SendEmailResult;
import com.raldeto.mobile.android.ordering.model.receipt.SendSmsResult;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptAddress;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptItem;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPlan;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPrice;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptSmsRequest;
import com.raldeto.mobile.android.ordering.model.response.PreGeneratedReceiptIdsResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResultResp;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.listener.PreGeneratedReceiptIdsListener;
import com.raldeto.mobile.android.ordering.service.listener.SendEmailListener;
import com.raldeto.mobile.android.ordering.service.listener.SendSmsListener;
import com.raldeto.mobile.android.ordering.service.request.PreGeneratedReceiptIdsRequest;
import com.raldeto.mobile.android.ordering.service.request.SendEmailRequest;
import com.raldeto.mobile.android.ordering.service.request.SendSmsRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * Process-wide singleton. Every DAO field stays null until onDatabaseInitialized has run, so the
 * data methods depend on that call having happened first.
 */
public class ReceiptManagerImpl extends AbstractManager implements ReceiptManager {

  /**
   * Refill threshold for the local pool of pre-generated ids. With 39 stored, a refill is
   * requested; with 40, it is not.
   */
  public static final int MIN_RECEIPT_COUNT = 40;

  private static final String URL_APPLICATION_EXTERNAL = "/Android/data/com.raldeto.mobile.android.ordering/";
  public static final String TAG = "ReceiptManager";
  HlMainApplication context;
  RuntimeExceptionDao receiptContactDao;

  private List<CustomerReceipt> customerReceipts;

  private ReceiptRequest currentReceipt;
  private String splunkMessage;
  private String splunkStatus;
  private String logLevel;
  private CheckOutManager checkoutManager;
  public static ReceiptManagerImpl intance;

  RuntimeExceptionDao receiptRequestDao;
  RuntimeExceptionDao receiptAddressesDao;
  RuntimeExceptionDao receiptPriceDao;
  RuntimeExceptionDao receiptItemDao;
  RuntimeExceptionDao receiptPlanDao;
  RuntimeExceptionDao cardAutDao;
  RuntimeExceptionDao receiptIdsDao;
  RuntimeExceptionDao paymentReceiptDao;

  SaveReceiptResp saveReceiptResp;

  ReceiptRequest savedReceipt;
  String savedReceiptUid;


  /**
   * Minimal constructor.
   *
   * @param context Minimal {@link Context}
   */
  private ReceiptManagerImpl(HlMainApplication context) {
    super(context);
    this.context = context;
    this.checkoutManager = context.getCheckOutManager();
  }

  /**
   * The instance is created lazily without synchronization. The first context passed in is kept,
   * and later arguments are ignored.
   */
  public static ReceiptManagerImpl getIntance(final HlMainApplication context) {
    if (intance == null) {
      intance = new ReceiptManagerImpl(context);
    }
    return intance;
  }

  /**
   * Fills the entry in place. Address and price rows share the receipt's uid as their id. Items,
   * plans and card authorizations are matched on their receipt_id column.
   */
  private ReceiptRequest getReceiptInfo(final ReceiptRequest entry) {

    entry.setAddress((ReceiptAddress) receiptAddressesDao.queryForId(entry.getUid()));
    entry.setPrice((ReceiptPrice) receiptPriceDao.queryForId(entry.getUid()));
    entry.setItems((List<ReceiptItem>) receiptItemDao.queryForEq("receipt_id", entry.getUid()));
    entry.setPlans((List<ReceiptPlan>) receiptPlanDao.queryForEq("receipt_id", entry.getUid()));
    entry.setCardAuthorizations((List<CardAuthorizations>) cardAutDao.queryForEq("receipt_id", entry.getUid()));
    return entry;
  }

  @Override
  public void checkNextPreGeneratedReceipts(final String id_holder) {
    long count = receiptIdsDao.countOf();

    // Nothing here tracks an outstanding refill, so every call made while below the threshold
    // sends its own request.
    if (count < MIN_RECEIPT_COUNT) {
      RestRequest<Void> preGerateratedReceipRestRequest = new PreGeneratedReceiptIdsRequest(context,
          id_holder);
      // 120000 ms is two minutes.
      preGerateratedReceipRestRequest.setTimeout(120000L);

      PreGeneratedReceiptIdsListener preGeneratedReceiptIdsListener =
          new PreGeneratedReceiptIdsListener(context, PreGeneratedReceiptIdsResp.class);
      context.getRequestManager()
          .executeRequest(preGerateratedReceipRestRequest,
              preGeneratedReceiptIdsListener, getHeadersWithAuthCookies(),
              null, new JsonMapper());
    }
  }


  @Override
  public List<CustomerReceipt> getCustomerReceipt() {
    ContactManager cm = context.getContactManager();
    List<CustomerReceipt> receiptResultEntries = new ArrayList<CustomerReceipt>();

    // Only covers the receipt last stored through save. If none has been stored, the uid is null,
    // no contacts come back, and the result is an empty list.
    List<SaveReceiptResultResp>
        receiptResultEntryList = getReceiptContacts(savedReceiptUid);
    if (receiptResultEntryList != null) {
      for (SaveReceiptResultResp resultEntry : receiptResultEntryList) {
        CustomerReceipt entry = new CustomerReceipt();
        entry.setReceiptId(resultEntry.getReceiptId());
        // Each stored receipt contact must resolve to a contact that has an address, because both
        // are dereferenced below without checks.
        Contact contact = cm.getById(resultEntry.getContactId());
        entry.setName(contact.getName());
        // A null or empty email clears the email selection flag instead of setting an address. The
        // phone is handled the same way below.
        if (contact.getAddress().getEmailAddress() != null
            && contact.getAddress().getEmailAddress().length() > 0) {
          entry.setEmail(contact.getAddress().getEmailAddress());
        } else {
          entry.setEmailSelected(false);
        }
        if (contact.getAddress().getPhoneNumber() != null
            && contact.getAddress().getPhoneNumber().length() > 0) {
          entry.setPhone(contact.getAddress().getPhoneNumber());
        } else {
          entry.setPhoneSelected(false);
        }
        entry.setContactId(resultEntry.getContactId());
        entry.setHmsReceiptNumber(resultEntry.getHmsReceiptId());

        entry.setPaymentGoesTo(resultEntry.getMemberIdTakingMoney());
        entry.setVolumeGoesTo(resultEntry.getMemberIdTakingVolume());
        entry.setReceiptUID(resultEntry.getReceiptUid());
        entry.setTotalUpliftVolumePoints(resultEntry.getTotalUpliftVolumePoints());

        receiptResultEntries.add(entry);
      }
    }
    return receiptResultEntries;
  }

  @Override
  public ReceiptRequest getNextNotSync() {
    QueryBuilder<ReceiptRequest, String> qb = receiptRequestDao.queryBuilder();
    Where<ReceiptRequest, String> where = qb.where();
    try {
      where.eq("synced", false).and().eq("failed", false);
      ReceiptRequest entry = (ReceiptRequest) receiptRequestDao.queryForFirst(qb.prepare());
      if (entry != null) {
        return getReceiptInfo(entry);
      }
    } catch (SQLException e) {
      // A query error looks the same to callers as an empty queue.
      return null;
    }
    return null;
  }



  @Override
  public List<ReceiptRequest> getNotSync() {
    // Unlike getNextNotSync, this also returns receipts marked failed.
    List<ReceiptRequest> entry = (List<ReceiptRequest>) receiptRequestDao.queryForEq("synced", false);
    if (entry != null) {
      Iterator<ReceiptRequest> iterator = entry.iterator();
      while (iterator.hasNext()) {
        getReceiptInfo(iterator.next());
      }
    }
    return entry;
  }

  @Override
  public long getNotSyncReceipts() {
    QueryBuilder<ReceiptRequest, String> qb = receiptRequestDao.queryBuilder();
    Where<ReceiptRequest, String> where = qb.where();
    try {
      where.eq("synced", false).and().eq("failed", false);
      // Turns the prepared query into a COUNT. Any query error is reported as 0.
      qb.setCountOf(true);
      return receiptRequestDao.countOf(qb.prepare());
    } catch (SQLException e) {
      return 0;
    }
  }

  @Override
  public PaymentReceipt getPaymentReceiptById(String currentReceiptId) {
    PaymentReceipt paymentReceipt = null;
    // Any exception is reported as null, the same as a missing row.
    try {
      paymentReceipt = (PaymentReceipt) paymentReceiptDao.queryForId(currentReceiptId);
    } catch (Exception e) {
    }
    return paymentReceipt;
  }

  @Override
  public ReceiptRequest getReceeiptByUid(String receiptUID) {
    ReceiptRequest rr = (ReceiptRequest) receiptRequestDao.queryForId(receiptUID);
    if (rr != null) {
      return getReceiptInfo(rr);
    }
    return rr;
  }

  @Override
  public ReceiptRequest getReceiptById(String receiptId) {
    // Matches on the receipt_id column, not on the uid. Only the first match is used, and only its
    // plans and price are loaded.
    List<ReceiptRequest> rr = (List<ReceiptRequest>) receiptRequestDao
        .queryForEq("receipt_id", receiptId);
    if (rr != null && rr.size() > 0 && rr.get(0) != null) {
      rr.get(0).setPlans((List<ReceiptPlan>) receiptPlanDao.queryForEq("receipt_id", rr.get(0).getUid()));
      rr.get(0).setPrice((ReceiptPrice) receiptPriceDao.queryForId(rr.get(0).getUid()));
      return rr.get(0);
    }
    return null;
  }

  @Override
  public SaveReceiptResultResp getReceiptContactByContact(String receiptUUID, String contactId) {
    QueryBuilder<SaveReceiptResultResp, String> qb = receiptContactDao.queryBuilder();
    Where<SaveReceiptResultResp, String> where = qb.where();
    try {
      where.eq("receipt_uid", receiptUUID).and().eq("contact_id", contactId);
      return (SaveReceiptResultResp) receiptContactDao
          .queryForFirst(qb.prepare());
    } catch (SQLException e) {
      return null;
    }
  }

  @Override
  public List<SaveReceiptResultResp> getReceiptContacts(String receiptUUID) {
    // A null or empty uid returns null rather than an empty list, so callers must check for null.
    if (receiptUUID != null && receiptUUID.length() > 0) {
      return receiptContactDao.queryForEq("receipt_uid", receiptUUID);
    }
    return null;
  }

  public ReceiptRequest getReceiptData() {
    QueryBuilder<ReceiptId, String> queryBuilder = receiptRequestDao.queryBuilder();
    List<ReceiptRequest> receiptRequests;
    ReceiptRequest request = null;
    try {
      receiptRequests = receiptRequestDao
          .queryForAll();
      // Takes the last row in the order the database returns it. On an empty table, get(-1)
      // throws, the exception is logged, and null is returned.
      request = receiptRequests.get(receiptRequests.size() - 1);
    } catch (Exception e) {
      Log.e(TAG, "Error getting pregenerated ids");
    }
    if (request != null) {
      return request;
    } else {
      return null;
    }
  }


  @Override
  public String getReceiptId() {
    QueryBuilder<ReceiptId, String> queryBuilder = receiptIdsDao.queryBuilder();
    ReceiptId receiptId = null;

    String returnReceiptId = null;
    try {
      // Hands out the lowest hms_receipt_id and then deletes it, so each stored id is returned at
      // most once.
      queryBuilder.orderBy("hms_receipt_id", true);
      receiptId = (ReceiptId) receiptIdsDao
          .queryForFirst(queryBuilder.prepare());
      if (receiptId == null) {
        return null;
      }
      returnReceiptId = receiptId.getHmsReceiptId();
      // If the stored id is null, the row is left in place and null is returned.
      if (returnReceiptId != null) {
        receiptIdsDao.deleteById(returnReceiptId);
        return returnReceiptId;
      }
    } catch (Exception e) {
      Log.e(TAG, "Error getting pregenerated ids");
    }
    return null;
  }


  @Override
  public void initItemsAfterReceiptCreated(ReceiptRequest currentReceipt) {
    // The parameter is ignored; the lookup uses the checkout manager's receipt id. That receipt
    // must already be stored, because an empty result makes get(0) throw.
    ReceiptRequest entry = (ReceiptRequest) receiptRequestDao.queryForEq("id", checkoutManager.getUiReceiptId()).get(0);
    if (entry != null) {
      context.getEventBus().post(new ActivateReceiptElementsEvent());
    }
  }

  @Override
  public boolean isPaymentReceiptProcessed(String currentReceiptId) {
    if (currentReceiptId != null) {
      PaymentReceipt paymentReceipt = (PaymentReceipt) paymentReceiptDao.queryForId(currentReceiptId);
      if (paymentReceipt != null) {
        return paymentReceipt.isProcessed();
      }
    }
    return false;
  }

  @Override
  public void logSplunk(ReceiptRequest currentReceipt, String splunkMessage, String logLevel, String messageError, String traceError, String splunkStatus, CustomerReceipt customerReceipt) {
    try {
    // Logging happens only when club settings exist. Any exception while building the entry, such
    // as a null customer receipt or price, silently skips the log. The amount sent is totalDue
    // plus calcTaxAmount, for example 100 + 8 = 108.
    if (context.getNutritionClubsManager().getClubSettings() != null) {
      SplunkLogRequestModelWrapper
          splunkLogRequestModelWrapper = new SaveReceiptSplunkLogRequestModelWrapper(context, splunkMessage, logLevel, currentReceipt.getPaymentType(), messageError, traceError,
          customerReceipt.getReceiptId(), customerReceipt.getHmsReceiptNumber(), splunkStatus, currentReceipt
          .getHmsClubId(),
          Integer.toString(context.getNutritionClubsManager().getClubSettings()
              .getSettingType()),
          currentReceipt
              .getMemberId(),
          currentReceipt
              .getMemberIdTakingMoney(),
          currentReceipt.getMemberId(),
          currentReceipt.getTotalDue() +
              currentReceipt.getPrice().getCalcTaxAmount());

      context.getEventBus().post(new SplunkLogRequestEvent(splunkLogRequestModelWrapper.getModel()));
    }
  } catch (Exception e) {
  }
  }

  @Override
  public void onDatabaseInitialized(AbstractDatabaseHelper helper) {
    try {
      receiptRequestDao = helper.getRuntimeDaoByType(ReceiptRequest.class, String.class);
      receiptAddressesDao = helper.getRuntimeDaoByType(ReceiptAddress.class, String.class);
      receiptPriceDao = helper.getRuntimeDaoByType(ReceiptPrice.class, String.class);
      receiptItemDao = helper.getRuntimeDaoByType(ReceiptItem.class, String.class);
      receiptPlanDao = helper.getRuntimeDaoByType(ReceiptPlan.class, String.class);
      cardAutDao = helper.getRuntimeDaoByType(CardAuthorizations.class, String.class);
      receiptIdsDao = helper.getRuntimeDaoByType(ReceiptId.class, String.class);
      receiptContactDao = helper.getRuntimeDaoByType(SaveReceiptResultResp.class, String.class);
      paymentReceiptDao = helper.getRuntimeDaoByType(PaymentReceipt.class, String.class);
    } catch (SQLException e) {
      Log.e(TAG, "Unable to init  Manager");
    }
  }

  /**
   * A refill failure is ignored. The pool stays below the threshold, so the next check requests
   * ids again.
   */
  public void onEventAsync(PreGeneratedRecpIdsResponseFailEvent event) {
  }

  @Override
  public ReceiptRequest save(ReceiptRequest request) {
    try {
      // The parent row is written first and its uid is stamped onto each child row. Address and
      // price must be non-null; otherwise the exception returns null, and the rows already written
      // are kept.
      receiptRequestDao.createOrUpdate(request);
      request.getAddress().setReceiptUUId(request.getUid());
      receiptAddressesDao.createOrUpdate(request.getAddress());
      request.getPrice().setReceiptUUId(request.getUid());
      receiptPriceDao.createOrUpdate(request.getPrice());

      if (request.getItems() != null) {
        for (ReceiptItem receiptItem : request.getItems()) {
          receiptItem.setReceiptUUId(request.getUid());
          receiptItemDao.createOrUpdate(receiptItem);
        }
      }

      if (request.getPlans() != null) {
        for (ReceiptPlan receiptPlan : request.getPlans()) {
          receiptPlan.setReceiptUUId(request.getUid());
          receiptPlanDao.createOrUpdate(receiptPlan);
        }
      }

      if (request.getCardAuthorizations() != null) {
        for (CardAuthorizations cardAuthorizations : request.getCardAuthorizations()) {
          cardAuthorizations.setReceiptUUId(request.getUid());
          cardAutDao.createOrUpdate(cardAuthorizations);
        }
      }

      // These two fields are updated only on success; getCustomerReceipt reads savedReceiptUid.
      savedReceipt = request;
      savedReceiptUid = request.getUid();
      return request;
    } catch (Exception e) {
      Log.e(TAG, "Error saving Receipt");
      return null;
    }
  }

  @Override
  public void savePaymentReceipt(String receiptUId, String hmsReceiptNumber, String PaymentReceiptUri, String nameFileReceipt, String paymentReceiptReason, boolean smsSendStatus) {
    try {
      PaymentReceipt pr = new PaymentReceipt();
      // The row is keyed by receiptUId. isPaymentReceiptProcessed later reads the processed flag,
      // which is taken from smsSendStatus. Errors are swallowed.
      pr.setReceiptId(receiptUId);
      pr.setHmsReceiptId(hmsReceiptNumber);
      pr.setProcessed(smsSendStatus);
      pr.setPaymentType(paymentReceiptReason);
      // the card payment's transaction and reference ids, confirmed again for a processed receipt
      pr.setTransactionId(PaymentReceiptUri);
      pr.setReferenceId(nameFileReceipt);

      paymentReceiptDao.createOrUpdate(pr);
    } catch (Exception e) {
    }
  }

  @Override
  public void saveReceiptContact(SaveReceiptResultResp receiptResultEntry) {
    receiptContactDao.createOrUpdate(receiptResultEntry);
  }

  @Override
  public void sendEmail(String email, String receptId) {
    RestRequest<Void> sendEmailRequest = new SendEmailRequest(context, email, receptId);
    SendEmailListener sendEmailListener =
        new SendEmailListener(context, SendEmailResult.class);

    // 200000 ms is 200 seconds, compared with 120 seconds for SMS and id refills.
    sendEmailRequest.setTimeout(200000L);
    new RequestManagerAuthWrapper(context).executeRequest(sendEmailRequest, sendEmailListener,
        getHeadersWithAuthCookies(), null, new JsonMapper<>());
  }

  @Override
  public void sendSms(String phone, String receptId) {

    RestRequest<ReceiptSmsRequest> sendSmsRequest = new SendSmsRequest(context);
    sendSmsRequest.setTimeout(120000L);
    sendSmsRequest.setPayload(new ReceiptSmsRequest(phone, receptId));

    SendSmsListener sendSmsListener =
        new SendSmsListener(context, SendSmsResult.class);
    new RequestManagerAuthWrapper(context)
        .executeRequest(sendSmsRequest, sendSmsListener,
            getHeadersWithAuthCookies(), null, new JsonMapper<>());
  }


  @Override
  public void setCurrentReceipt(ReceiptRequest currentReceipt) {
    this.currentReceipt = currentReceipt;
  }

  @Override
  public void setCustomerReceipts(List<CustomerReceipt> customerReceipts) {
    this.customerReceipts = customerReceipts;
  }

  @Override
  public void setFailed(ReceiptRequest requestEntry, boolean status) {
    // The whole entry is persisted, not just the flag, so any other pending changes on it are
    // written too.
    requestEntry.setFailed(status);
    receiptRequestDao.createOrUpdate(requestEntry);
  }

  @Override
  public void setLogLevel(String logLevel) {
    this.logLevel = logLevel;
  }

  @Override
  public void setSplunkMessage(String splunkMessage) {
    this.splunkMessage = splunkMessage;
  }

  @Override
  public void setSplunkStatus(String splunkStatus) {
    this.splunkStatus = splunkStatus;
  }

  @Override
  public void setSync(ReceiptRequest requestEntry, boolean status) {
    // The whole entry is persisted here as well, including any unsaved changes.
    requestEntry.setSynced(status);
    receiptRequestDao.createOrUpdate(requestEntry);
  }

  public void onEventAsync(SaveReceiptResponseSuccessEvent event) {
    saveReceiptResp = event.getResp();
  }

  public void onEventAsync(SaveReceiptResponseFailEvent event) {
    sendError("000000204");
  }

  public void onEventAsync(SendEmailResponseSuccessEvent event) {
    context.getEventBus().post(new EmailSentEvent(event.getResult()));
  }

  public void onEventAsync(SendEmailResponseFailEvent event) {
    Log.e(TAG, "Error Sending Receipt by email");
    sendError("000000310");
  }

  public void onEventAsync(SendSmsResponseSuccessEvent event) {
    context.getEventBus().post(new SmsSentEvent(event.getResult()));
  }

  public void onEventAsync(SendSmsResponseFailEvent event) {
    Log.e(TAG, "Error Sending Receipt by sms");
    sendError("000000311");
  }

  public void onEventAsync(PreGeneratedReceiptIdsResponseSuccessEvent event) {
    if (event.getResp() != null && event.getResp().getArray() != null && event
        .getResp().getArray().size() > 0) {
      // Ids are written with createOrUpdate on their own key, so an id already in the pool is
      // overwritten rather than duplicated.
      for (String value : event.getResp().getArray()) {
        ReceiptId entry = new ReceiptId(value);
        receiptIdsDao.createOrUpdate(entry);
      }
    }
  }

  /**
   * Walks customerReceipts from the end, one log at a time. For [A, B, C], the caller logs C. Each
   * success drops the last entry and logs the new last one, so B and then A follow, and the chain
   * stops once the list is empty. The log uses the stored current receipt, message, level and
   * status, so those must be set before the chain starts.
   */
  public void onEventAsync(PaymentLogResponseSuccessEvent event) {
    if (customerReceipts != null && customerReceipts.size() > 0) {
      customerReceipts.remove(customerReceipts.size() - 1);
      if (customerReceipts != null && customerReceipts.size() > 0) {
        logSplunk(currentReceipt, splunkMessage, logLevel, "", "", splunkStatus,
            customerReceipts.get(customerReceipts.size() - 1));
      }
    }
  }

  /**
   * A failure drops the entry without logging the next one, which ends the chain.
   */
  public void onEventAsync(PaymentLogResponseFailEvent event) {
    if (customerReceipts != null && customerReceipts.size() > 0) {
      customerReceipts.remove(customerReceipts.size() - 1);
    }

  }


  /**
   * Writes only the parent row and no child rows. It updates savedReceiptUid but leaves
   * savedReceipt unchanged.
   */
  public void save(ReceiptRequest request, boolean sync) {
    request.setSynced(sync);
    savedReceiptUid = request.getUid();
    receiptRequestDao.createOrUpdate(request);

  }
}
