/*
 * Gathers query parameters into one object. The constructor fills everything except
 * lastUpdateDate, which starts null, and setters cover every field except refresh. No value is
 * checked, so a null club, operator or text and any int for skip or take pass through unchanged.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;

// This class is used to request a page of contacts.
public class ContactsRequestEvent {
    NutritionClub nutritionClub;
    Operator operator;
    /**
     * skip and take are stored exactly as given, so zero, negative or very large counts reach
     * whoever reads them.
     */
    int skip;
    int take;
    /**
     * Null until setLastUpdateDate is called; the constructor takes no argument for it, so readers
     * see null unless a caller sets it explicitly.
     */
    String lastUpdateDate = null;
    boolean crm;
    String operatorIdFor;
    String searchText;
    /**
     * Only the constructor assigns this, so from outside the package the flag is fixed once the
     * object exists.
     */
    boolean refresh;

    public ContactsRequestEvent(NutritionClub nutritionClub, Operator operator, int skip, int take, boolean crm, String operatorIdFor, String searchText, boolean refresh) {
        this.nutritionClub = nutritionClub;
        this.operator = operator;
        this.skip = skip;
        this.take = take;
        this.crm = crm;
        this.operatorIdFor = operatorIdFor;
        this.searchText = searchText;
        this.refresh = refresh;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public NutritionClub getNutritionClub() {
        return nutritionClub;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperatorIdFor() {
        return operatorIdFor;
    }

    public String getSearchText() {
        return searchText;
    }

    public int getSkip() {
        return skip;
    }

    public int getTake() {
        return take;
    }

    public boolean isCrm() {
        return crm;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setCrm(boolean crm) {
        this.crm = crm;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setNutritionClub(NutritionClub nutritionClub) {
        this.nutritionClub = nutritionClub;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setOperatorIdFor(String operatorIdFor) {
        this.operatorIdFor = operatorIdFor;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setTake(int take) {
        this.take = take;
    }
}
