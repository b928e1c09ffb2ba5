/*
 * Reads the device address book into a list of Contacts shown in a RecyclerView with a select-all
 * checkbox. onCreateView creates the empty list and checks READ_CONTACTS. If the permission is
 * granted, loadPhoneContacts queries each contact that has a phone number and fills in its emails,
 * structured names and up to two phone numbers through three more content queries. The adapter
 * holds the same list, so selection flags set by select-all or clear-all are what
 * getSelectedContacts reads back, and the adapter is notified to redraw.
 */
package com.raldeto.mobile.android.ordering.fragment.contacts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.adapter.ImportContactsRecyclerViewAdapter;
import com.raldeto.mobile.android.ordering.model.member.Contacts;

import java.util.ArrayList;

public class ImportContactsFragment extends BaseDialogFragment {

    /**
     * Request code passed to requestPermissions; the result is delivered to the host activity's
     * permission callback under this number.
     */
    private final int APP_REQUEST_PERMISSION_READ_CONTACTS = 444;

    /**
     * Labels stored on a Contacts for phone types; getPhoneType maps any type other than mobile,
     * home or work to "Other".
     */
    private final String CONTACTS_IMPORT_PHONE_TYPE_MOBILE = "Mobile";
    private final String CONTACTS_IMPORT_PHONE_TYPE_HOME = "Home";
    private final String CONTACTS_IMPORT_PHONE_TYPE_WORK = "Work";
    private final String CONTACTS_IMPORT_PHONE_TYPE_OTHER = "Other";

    /**
     * The same list instance is handed to the adapter in onCreateView, so changes made here appear
     * after notifyDataSetChanged.
     */
    private ArrayList<Contacts> dataSet;
    private ArrayList<Contacts> selectedContacts;

    private CheckBox selectAllCheckBox;

    private RecyclerView contactsRecyclerView;
    private RecyclerView.LayoutManager mRecyclerViewLayoutManager;
    private RecyclerView.Adapter mRecyclerViewAdapter;

    /**
     * Returns every email address on rows whose contact id equals the contact's id, in cursor
     * order; a contact with no email yields an empty list.
     */
    private ArrayList<String> getEmailAddress(Contacts contact) {

        Uri uriEmail = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        Cursor contactCursor = getActivity().getContentResolver().query(uriEmail, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contact.getID()}, null);

        ArrayList<String> emailAddressList = new ArrayList<String>();

        while (contactCursor.moveToNext()) {
            String emailAddress = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            emailAddressList.add(emailAddress);
        }

        contactCursor.close();

        return emailAddressList;
    }

    /**
     * The first phone row becomes the primary number. A second row becomes the secondary only when
     * its display name matches ignoring case, and any further rows are ignored. For "Ann" with
     * rows Mobile 555-1 and Work 555-2, primary is 555-1/Mobile and secondary is 555-2/Work. The
     * passed-in object is changed and returned.
     */
    private Contacts getPhoneNumbers(Contacts contact) {

        Uri uriPhone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        Cursor contactCursor = getActivity().getContentResolver().query(uriPhone, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact.getID()}, null);

        if (contactCursor.moveToNext()) {

            String phoneNumberPrimary = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            int phoneTypePrimary = contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            contact.setPrimaryPhoneNumber(phoneNumberPrimary);
            contact.setPrimaryPhoneType(getPhoneType(phoneTypePrimary));

            if (contactCursor.moveToNext()) {

                // next phone contact is found
                String contactDisplayName = contact.getDisplayName();
                String contactDisplayNameNext = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                // The name compared here was set from the contacts query in loadPhoneContacts; if
                // the names differ, the secondary number stays unset.
                if (contactDisplayName.compareToIgnoreCase(contactDisplayNameNext) == 0) {

                    String phoneNumberSecondary = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    int phoneTypeSecondary = contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    contact.setSecondaryPhoneNumber(phoneNumberSecondary);
                    contact.setSecondaryPhoneType(getPhoneType(phoneTypeSecondary));

                } else {
                    contactCursor.moveToPrevious();
                }


            } else {
                contactCursor.moveToPrevious();
            }
        }


        contactCursor.close();
        return contact;

    }


    /**
     * Reads the structured-name data row for the contact and copies the given and family names;
     * with no such row, the names are left as they were.
     */
    private Contacts getContactNames(Contacts contact) {
        Uri uriContact = ContactsContract.Data.CONTENT_URI;

        Cursor contactCursor = getActivity().getContentResolver().query(uriContact, null, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contact.getID()}, null);

        if (contactCursor.moveToNext()) {
            String firstName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            String lastName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

            contact.setFirstName(firstName);
            contact.setLastName(lastName);

        }

        contactCursor.close();

        return contact;

    }

    /**
     * Example: TYPE_WORK gives "Work", while a fax or custom type gives "Other".
     */
    private String getPhoneType(int phoneType) {

        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
            return CONTACTS_IMPORT_PHONE_TYPE_MOBILE;
        } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
            return CONTACTS_IMPORT_PHONE_TYPE_HOME;
        } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
            return CONTACTS_IMPORT_PHONE_TYPE_WORK;
        } else {
            return CONTACTS_IMPORT_PHONE_TYPE_OTHER;
        }
    }

    /**
     * Valid only after onCreateView has created the adapter; the key is passed to the adapter's
     * own filter.
     */
    public void applyFilter(String searchKey) {
        ((ImportContactsRecyclerViewAdapter) mRecyclerViewAdapter).getFilter().filter(searchKey);
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it either shows a
     * rationale dialog whose OK button sends a back press, or requests the permission, and in both
     * cases returns false, so the caller does not load contacts in this pass.
     */
    public boolean checkContactsPermission() {

        int readContactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);

        if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {

                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.contacts_application_requires_permission))
                        .setPositiveButton(R.string.gbl_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                getActivity().onBackPressed();

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();

            } else {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, APP_REQUEST_PERMISSION_READ_CONTACTS);

            }


            return false;

        } else {
            return true;
        }

    }


    /**
     * Unchecks every contact; a null or empty list is a no-op. The adapter is not notified here.
     */
    public void clearAllSelectedContacts() {

        if (dataSet != null && dataSet.size() > 0) {
            for (int i = 0; i < dataSet.size(); i++) {
                dataSet.get(i).setSelected(false);
            }
        }

    }

    /**
     * Builds a fresh list of flagged contacts on each call, in display order. dataSet must already
     * exist, which onCreateView ensures.
     */
    public ArrayList<Contacts> getSelectedContacts() {

        // Create a new array list of selectedContacts
        selectedContacts = new ArrayList<Contacts>();

        for (int i = 0; i < dataSet.size(); i++) {
            if (dataSet.get(i).isSelected()) {
                selectedContacts.add(dataSet.get(i));
            }
        }

        return selectedContacts;
    }

    public boolean isSelectAllChecked() {
        return selectAllCheckBox.isChecked();
    }

    /**
     * Selects only contacts with HAS_PHONE_NUMBER > 0, sorted by display name in locale order.
     * Each row is appended to dataSet without clearing it first, so every call adds to the
     * existing entries. Each row then costs three more queries.
     */
    public void loadPhoneContacts() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        Cursor cursor = getActivity().getContentResolver().query(uri, null, ContactsContract.Contacts.HAS_PHONE_NUMBER + " > ?", new String[]{"0"}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        while (cursor.moveToNext()) {

            Contacts contacts = new Contacts();

            // Phone._ID resolves to the same "_id" column; this contact id is the key for the
            // email, name and phone lookups below.
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            contacts.setID(id);
            contacts.setDisplayName(name);

            ArrayList<String> emailAddresses = getEmailAddress(contacts);

            // The email list is set only when non-empty, so a contact without email keeps whatever
            // default Contacts holds.
            if (emailAddresses.size() > 0) {
                contacts.setEmailAddressList(emailAddresses);
            }

            contacts = getContactNames(contacts);

            contacts = getPhoneNumbers(contacts);

            dataSet.add(contacts);

        }

        cursor.close();
    }

    /**
     * Loads, then notifies the adapter so the appended rows are drawn.
     */
    public void refreshPhoneContacts() {
        loadPhoneContacts();
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void selectAllContacts() {

        if (dataSet != null && dataSet.size() > 0) {
            for (int i = 0; i < dataSet.size(); i++) {
                dataSet.get(i).setSelected(true);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contacts_import, container, false);

        selectAllCheckBox = (CheckBox) view.findViewById(R.id.import_contacts_select_all_checkbox);

        contactsRecyclerView = (RecyclerView) view.findViewById(R.id.contacts_recycler_view);
        contactsRecyclerView.setHasFixedSize(true);

        mRecyclerViewLayoutManager = new LinearLayoutManager(getContext());
        contactsRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);

        // Created before the permission check, so the adapter always receives a non-null list,
        // which stays empty when permission is missing.
        dataSet = new ArrayList<>();


        if (checkContactsPermission()) {
            loadPhoneContacts();
        }

        mRecyclerViewAdapter = new ImportContactsRecyclerViewAdapter(dataSet);
        contactsRecyclerView.setAdapter(mRecyclerViewAdapter);


        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Fires for user taps and for setSelectAllCheckStatus alike, then redraws the
                // whole list.
                if (isChecked) {
                    selectAllContacts();
                } else {
                    clearAllSelectedContacts();
                }

                getRecyclerViewAdapter(ImportContactsFragment.this).notifyDataSetChanged();


            }
        });

        return view;
    }

    static RecyclerView.Adapter getRecyclerViewAdapter(ImportContactsFragment instance) {
        return instance.mRecyclerViewAdapter;
    }

    /**
     * setChecked calls the listener only when the state actually changes, which then selects or
     * clears every contact; the view must already be created.
     */
    public void setSelectAllCheckStatus(boolean status) {
        selectAllCheckBox.setChecked(status);
    }

}
