/*
 * Builds the JSON body for importing one contact. The constructor copies the name, up to two
 * phones and the email list from a Contacts object into fields that Gson writes under the
 * SerializedName keys. Gender and contact type are fixed defaults, and addresses, birthday,
 * last-contacted and club flag are left for setters. Gson leaves null fields out of its output by
 * default, so any list that stays null is omitted.
 */
package com.raldeto.mobile.android.ordering.model.request;

import android.content.Context;

import com.raldeto.mobile.android.ordering.model.contacts.CAddress;
import com.raldeto.mobile.android.ordering.model.contacts.CName;
import com.raldeto.mobile.android.ordering.model.contacts.CPhone;
import com.raldeto.mobile.android.ordering.model.member.Contacts;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ImportContactsRequestModel {

    /**
     * The contacts argument must be non-null because it is read without a check. The name field is
     * already a new CName here, since field initializers run before the constructor body.
     */
    public ImportContactsRequestModel(Context context, Contacts contacts) {

        if (contacts.getFirstName() != null)
            name.setFirstName(contacts.getFirstName());

        // Copies the last name only when present, so a contact without one leaves that CName field
        // unset.
        if (name != null)
            if (contacts.getLastName() != null)
                name.setLastName(contacts.getLastName());

        // The secondary phone is checked only inside the primary branch. For example, a primary
        // number of null with a secondary number set leaves phones null, and no phone is sent.
        if (contacts.getPrimaryPhoneNumber() != null) {
            CPhone cPhone = new CPhone();
            if (phones == null)
                phones = new ArrayList<>();
            cPhone.setNumber(contacts.getPrimaryPhoneNumber());
            cPhone.setType(contacts.getPrimaryPhoneType());
            phones.add(cPhone);
            if (contacts.getSecondaryPhoneNumber() != null) {
                cPhone = new CPhone();
                cPhone.setNumber(contacts.getSecondaryPhoneNumber());
                cPhone.setType(contacts.getSecondaryPhoneType());
                phones.add(cPhone);
            }
        }

        // Both a null list and an empty one leave emailAddresses null, which keeps the
        // EmailAddresses key out of the output.
        if (contacts.getEmailAddressList() != null) {
            if (contacts.getEmailAddressList().size() > 0) {
                emailAddresses = new ArrayList<>();
                emailAddresses = contacts.getEmailAddressList();
            }
        }

        // Every request built by this constructor starts with gender "None" and contact type "CS".
        // The setters can change either value afterwards.
        gender = "None";

        contactType = "CS";

    }

    public ArrayList<CAddress> getAddresses() {
        return addresses;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getContactType() {
        return contactType;
    }

    public ArrayList<String> getEmailAddresses() {
        return emailAddresses;
    }

    public String getGender() {
        return gender;
    }

    public String getLastContacted() {
        return lastContacted;
    }

    public CName getName() {
        return name;
    }

    public ArrayList<CPhone> getPhones() {
        return phones;
    }

    public boolean isClubCustomer() {
        return clubCustomer;
    }

    public void setAddresses(ArrayList<CAddress> addresses) {
        this.addresses = addresses;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClubCustomer(boolean clubCustomer) {
        this.clubCustomer = clubCustomer;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setEmailAddresses(ArrayList<String> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastContacted(String lastContacted) {
        this.lastContacted = lastContacted;
    }

    public void setName(CName name) {
        this.name = name;
    }

    public void setPhones(ArrayList<CPhone> phones) {
        this.phones = phones;
    }

    /**
     * Created at declaration, so getName returns a CName even when the contact had no names,
     * unless setName(null) replaces it.
     */
    @SerializedName("Name")
    CName name = new CName();
    @SerializedName("Address")
    ArrayList<CAddress> addresses;
    @SerializedName("Phones")
    ArrayList<CPhone> phones;
    @SerializedName("ContactType")
    private String contactType;
    @SerializedName("EmailAddresses")
    ArrayList<String> emailAddresses;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("LastContacted")
    private String lastContacted;
    @SerializedName("Birthday")
    private String birthday;
    /**
     * Left false by the constructor and changed only through setClubCustomer.
     */
    @SerializedName("ClubCustomer")
    private boolean clubCustomer;
}
