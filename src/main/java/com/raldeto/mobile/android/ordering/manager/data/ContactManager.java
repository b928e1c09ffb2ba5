/*
 * Contract for a club's contacts per operator: syncing from the server with paging, dialog and
 * search options, querying locally as lists or a Cursor, saving and deleting, selection and
 * pinning, adding or removing contacts by operator, and the timers and flags that steer loading.
 * Implementations keep this state between calls, so flags such as refresh, clearTables and
 * showDialog affect later syncs.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.contact.SaveContact;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import java.util.List;

public interface ContactManager {
    void setRefresh(boolean waitForGetContactsToFinish);

    void setOperator(Operator operator);

    void setNutritionClub(NutritionClub nutritionClub);

    void sync(NutritionClub nutritionClub, Operator operator);

    /**
     * The longer sync form adds a page number, a dialog flag and search terms to the two-argument
     * form.
     */
    void sync(NutritionClub nutritionClub, Operator operator, int page, boolean showDialog, String searchTerms);

    List<Contact> getByNcIdAndOperatorId(String nutritionClubId, String opertorId, boolean ignoreDelete);

    Contact save(Contact contact, NutritionClub nutritionClub, Operator operator);

    boolean validateContact(Contact contact, Context activity);

    void clearData();

    List<Contact> get();

    Contact getById(String id);

    long getCount();

    void delete(String id);


    /**
     * save is overloaded: this form takes a SaveContact and returns nothing, while the other
     * returns the saved Contact.
     */
    void save(SaveContact saveContact);

    List<Contact> getSelectedContacts();

    void clearSelection();

    void setSelect(Contact contact, boolean selected);

    void clearSkip();

    String getOperatorIdFor();

    void setOperatorIdFor(String operatorId);

    void addContactsByOperator(Activity activity, List<Operator> operators);

    void removeContactsByOperator(String operatorId, List<Operator> operators);

    void setOperators(List<Operator> operators);

    /**
     * The timers come in start and stop pairs, one pair for fetching contacts and one for waiting.
     */
    void startGetContactsTimer();

    void stopGetContactsTimer();

    void startWaitngTimer();

    void stopWaitingTimer();


    void setClearTables(boolean clearTables);


    boolean isClearTables();

    /**
     * Returns an Android Cursor, which the caller owns and must close when done.
     */
    Cursor getCursorByNcIdAndOperatorId(String ncId, String operatorId, String searchText, String sort);

    boolean isLoading();

    void setPinned(int position, boolean selected);

    void setShowDialog(boolean showDialog);

    boolean isShowDialog();

    boolean isCrm();

    void setCrm(boolean isCrm);

    void setSearchText(String text);

    void setFirstTime(boolean firstTime);

    void setActivityContext(Context activity);

    boolean isRefresh();

    void syncSearchDs(String ncId,String text);
}
