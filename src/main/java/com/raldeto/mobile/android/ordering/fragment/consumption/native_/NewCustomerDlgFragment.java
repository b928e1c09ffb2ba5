/*
 * A dialog fragment for creating or editing a club customer's contact. onViewCreated fills the
 * country, state, phone-type and coach spinners and, when a customer was supplied, prefills the
 * form from its address. The save button runs validate, which checks each field in order and stops
 * at the first failure. It then builds a SaveContact with createContact and hands it to
 * ContactManager. Results come back through the onEventMainThread handlers, which close the
 * loading dialog and then show warnings, open the duplicate picker, or post the check-in as a
 * sticky event and dismiss. setCustomer, setCheckIn and setCreate must be called before the view
 * is created, because onViewCreated reads customer, checkIn and create.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import tracing.ClickTracer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.SavedContactSuccessEvent;
import com.raldeto.mobile.android.ordering.event.ValidationErrorsStikyEvent;
import com.raldeto.mobile.android.ordering.event.WaitListContactSelectedStickyEvent;
import com.raldeto.mobile.android.ordering.event.contact.DistributorFoundEvent;
import com.raldeto.mobile.android.ordering.event.contact.DuplicatedContactFoundEvent;
import com.raldeto.mobile.android.ordering.event.contact.OverwriteContactEvent;
import com.raldeto.mobile.android.ordering.event.network.CompareContactInfoFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CompareContactInfoSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.SpinnerAdapter;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.CommonPairObject;
import com.raldeto.mobile.android.ordering.model.consumption.CompareContactInfo;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.contact.PhoneType;
import com.raldeto.mobile.android.ordering.model.contact.Result;
import com.raldeto.mobile.android.ordering.model.contact.SaveContact;
import com.raldeto.mobile.android.ordering.model.contact.State;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.wrapper.CompareContactInfoRequestWrap;
import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.service.header.HLHeaderBuilder;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that every clickable view is routed through one onClick that
 * branches on the view id. The onEventMainThread overloads handle the save, compare and lookup
 * results that arrive on the application event bus.
 */
public class NewCustomerDlgFragment extends BaseEventFragment implements View.OnClickListener {

    /**
     * The contact being edited, or null for a new customer. After a save it is replaced by the
     * contact carried in SavedContactSuccessEvent, or by the one ContactManager builds from
     * ContactResponseSuccessEvent.
     */
    Contact customer;
    /**
     * Set only by DistributorFoundEvent. When it has a scheme, createContact links the new contact
     * to it and picks contact type 3 or 8 instead of 2.
     */
    Contact distributor;
    /**
     * When present, the referred-by row is shown and the form is saved as a new contact rather
     * than an update. After a successful save the check-in is posted as a one-element
     * WaitListContactSelectedStickyEvent.
     */
    CheckIn checkIn;

    CatalogManager_ catalogManager;
    NutritionClubsManager nutritionClubsManager;
    InputValidationManager inputValidationManager;
    CapabilitiesManager capabilitiesManager;
    ContactManager contactManager;
    ArrayAdapter<CommonPairObject> contryNamesSpinnerAdapter;
    /**
     * Pairs loaded from country_names.json, with US and PR inserted at the front. Positions in
     * this list match positions in the country spinner, so the selection listener indexes it
     * directly.
     */
    List<CommonPairObject> countryCodes;
    ArrayAdapter<State> spinnerAdapter;
    SpinnerAdapter phoneSpinnerAdapter;
    SpinnerAdapter coachSpinnerAdapter;

    /**
     * Defaults to true, which hides the delete row. Set it to false for edits, which also requires
     * customer to be set, because delete uses customer.getId().
     */
    boolean create = true;
    /**
     * Reset to false on every save click. It is set to true when the compare response's action is
     * not 2, so that the success handler shows the continue option instead of dismissing.
     */
    boolean warning = false;
    /**
     * Club id read from shared preferences under "nutritionClubId_<userId>_<localeCode>",
     * defaulting to empty. It keys operator lookups, the club owner lookup and the saved contact's
     * club id.
     */
    String nutritionClub;
    HlMainApplication application;

    LinearLayout dsMessageLayout;
    LinearLayout referredLayout;
    LinearLayout shareSwitchLayout;
    LinearLayout warningLayout;
    LinearLayout continueLayout;
    LinearLayout coachLayout;

    Spinner countrySpinner;
    Spinner statesSpinner;
    Spinner phoneSpinner;
    Spinner coachSpinner;

    Button deleteButton;
    LinearLayout deleteLayout;
    Switch shareSwitch;
    Switch hasOtherCoachSwitch;

    EditText firstNameText;
    EditText lastNameText;
    EditText emailText;
    EditText phoneText;
    EditText addressText;
    EditText cityText;
    EditText zipText;
    EditText stateText;

    LinearLayout addDsPmLayout;

    TextView titleText;
    TextView phoneCodText;
    TextView warningText;
    TextView warningInvalidText;
    TextView referredByText;

    /**
     * Pairs from phone_codes.json, matched by country name. The dialling code is taken from each
     * value as the text between the first "(" and the last character.
     */
    List<CommonPairObject> phoneNumberCodes;

    /**
     * Loading dialog shown while a save is in flight. A fresh one is created on each valid save
     * click, and every result handler dismisses it.
     */
    LoadingDataDialog dialog = null;

    /**
     * Read from the "isTest" argument. When true, onCreateView does not fetch the managers or
     * build the loading dialog, and the Puerto Rico state error in validate uses empty text.
     */
    boolean isTest = false;

    boolean readyForTest = false;

    /**
     * Plain setters. Call them before the fragment's view is created, since onViewCreated reads
     * these fields once to decide what to show and prefill.
     */
    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public void setCustomer(Contact customer) {
        this.customer = customer;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    /**
     * getDialog() works here because the fragment is shown as a dialog. Setting
     * SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the form first opens, even though
     * edit texts can take focus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().
                setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        // The tracer enter/exit pair is wrapped in try/finally so that onClickExit runs even when
        // a branch throws.
        ClickTracer.onClickEnter(v);
        try {
            // Opens the distributor/member lookup dialog on top of this one, using an empty tag.
            if (v.getId() == R.id.addDsPmLayout) {
                FragmentManager fm = (getActivity()).getSupportFragmentManager();
                AddDsPmDlgFragment fragment = new AddDsPmDlgFragment();
                fragment.show(fm, "");

            } else if (v.getId() == R.id.closeText) {
                dismiss();
            } else if (v.getId() == R.id.saveButton) {

                // Hides the warnings from any earlier attempt and clears the warning flag, so that
                // the result handlers judge only this save.
                warningLayout.setVisibility(View.GONE);
                continueLayout.setVisibility(View.GONE);
                warningInvalidText.setVisibility(View.GONE);

                warning = false;
                if (validate()) {
                    // The loading dialog is created only after validation passes, so an invalid
                    // form never shows the spinner.
                    dialog = new LoadingDataDialog(getContext(), getContext().getString(R.string.ntv_nc_dialog_saving_customer));
                    dialog.initDialog();
                    // Passes null because no duplicate has been chosen yet. createContact then
                    // either copies ids from the edited customer or builds a fresh contact.
                    saveContact(createContact(null));

                }
            } else if (v.getId() == R.id.deleteButton) {
                // Dismisses before deleting. This relies on customer being non-null, which holds
                // whenever the delete row is visible because create was set to false for an edit.
                dismiss();
                contactManager.delete(customer.getId());
            } else if (v.getId() == R.id.warningText3) {
                if (checkIn != null) {
                    List<CheckIn> list = new ArrayList<>();
                    list.add(checkIn);
                    ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().postSticky(new WaitListContactSelectedStickyEvent(list));
                }
                dismiss();
            } else if (v.getId() == R.id.hasOtherCoachSwitch) {
                // A checked switch means the customer has another coach, so the coach picker is
                // hidden. validate and createContact also skip the coach in that case.
                if (hasOtherCoachSwitch.isChecked())
                    coachLayout.setVisibility(View.GONE);
                else
                    coachLayout.setVisibility(View.VISIBLE);
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; the dialog window supplies the layout parameters.
        final View view = inflater.inflate(R.layout.fragment_new_customer_dlg, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isTest = bundle.getBoolean("isTest");
        }

        // The managers fetched here are used unconditionally by onViewCreated, validate and
        // createContact.
        if (!isTest) {
            application = (HlMainApplication) getActivity().getApplicationContext();
            catalogManager = application.getCatalogManager();
            nutritionClubsManager = application.getNutritionClubsManager();
            contactManager = application.getContactManager();
            inputValidationManager = InputValidationManagerImpl.getInstance(application);
            capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);

            // The key joins the authenticated user id and the locale code. For example, user 42
            // with locale "en_US" reads "nutritionClubId_42_en_US".
            nutritionClub = ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + ((HlMainApplication) getActivity().getApplicationContext()).getLocaleCode(), "");

            dialog = new LoadingDataDialog(application, getString(R.string.ntv_nc_dialog_saving_customer));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        readyForTest = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.closeText).setOnClickListener(this);
        view.findViewById(R.id.saveButton).setOnClickListener(this);
        view.findViewById(R.id.addDsPmLayout).setOnClickListener(this);

        dsMessageLayout = (LinearLayout) view.findViewById(R.id.dsMessageLayout);
        referredLayout = (LinearLayout) view.findViewById(R.id.referredLayout);
        phoneCodText = (TextView) view.findViewById(R.id.phoneCodText);

        phoneNumberCodes = AssetsUtil.getCommonObjectFromJson(getActivity().getApplicationContext(), "phone_codes.json");

        countryCodes = AssetsUtil.getCommonObjectFromJson(getActivity().getApplicationContext(), "country_names.json");
        // The adapter wraps the same list object, so the US and PR entries inserted afterwards
        // appear in the spinner. Inserting at index 0 twice puts the second insert first. A locale
        // containing "PR" gives PR at 0 and US at 1; any other locale gives US at 0 and PR at 1.
        if (countryCodes != null) {
            contryNamesSpinnerAdapter = new ArrayAdapter<CommonPairObject>(getActivity(), R.layout.spinner_checked_text_view, countryCodes);
            if (application.getLocaleCode().contains("PR")) {
                countryCodes.add(0, new CommonPairObject("US", "United States"));
                countryCodes.add(0, new CommonPairObject("PR", "Puerto Rico"));
            } else {
                countryCodes.add(0, new CommonPairObject("PR", "Puerto Rico"));
                countryCodes.add(0, new CommonPairObject("US", "United States"));
            }

            contryNamesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_text_view);
            countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
            countrySpinner.setAdapter(contryNamesSpinnerAdapter);

            // Selects the first entry whose name matches the application's country code, ignoring
            // case. Because US and PR sit at the front, they win over any duplicates further down
            // the list.
            countrySpinner.setSelection(getIndexByName(countryCodes, application.getCountryCode()));

        }

        // The default for a new entry. The prefill block below overrides this from the customer's
        // referrer name when editing.
        if (checkIn != null)
            referredLayout.setVisibility(View.VISIBLE);
        else
            referredLayout.setVisibility(View.GONE);

        // A placeholder State with only a display name is put first, and the spinner starts on it.
        // Its value is never set, which is how validate detects that no state was chosen.
        List<State> list = catalogManager.getStates();
        State custumState = new State();
        custumState.setDisplayName(getString(R.string.ntv_nc_customer_state));
        list.add(0, custumState);

        spinnerAdapter = new ArrayAdapter<State>(getActivity(), R.layout.spinner_checked_text_view, list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        statesSpinner = (Spinner) view.findViewById(R.id.statesSpinner);
        statesSpinner.setAdapter(spinnerAdapter);
        statesSpinner.setSelection(0);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                ClickTracer.onItemSelectedEnter(view, position);
                try {
                    // Looks up the phone code by the selected country's name and shows the part
                    // inside the parentheses. For example, a value ending in "(+44)" shows "+44".
                    CommonPairObject selectedCountryName = countryCodes.get(position);
                    String phoneCountryCode = lookupPairByValue(phoneNumberCodes, selectedCountryName.getName()).getValue();
                    String code = phoneCountryCode.substring(phoneCountryCode.indexOf("(") + 1, phoneCountryCode.length() - 1);
                    phoneCodText.setText(code);

                    // There are three layouts. A foreign country uses a free-text, editable state
                    // that keeps its text only when the country equals the customer's saved
                    // country, so reopening an edit keeps the saved state. PR uses a fixed,
                    // disabled "PR". US shows the states spinner and clears the text.
                    if (isForeignCountry(selectedCountryName.getName())) {
                        stateText.setVisibility(View.VISIBLE);
                        if (customer == null || customer.getAddress() == null || !selectedCountryName.getName().equalsIgnoreCase(customer.getAddress().getCountry()))
                            stateText.setText("");
                        stateText.setEnabled(true);
                        statesSpinner.setVisibility(View.GONE);
                    } else if (selectedCountryName.getName().toUpperCase().equals("PR")) {
                        stateText.setVisibility(View.VISIBLE);
                        stateText.setText("PR");
                        statesSpinner.setVisibility(View.GONE);
                        stateText.setEnabled(false);
                    } else {
                        stateText.setVisibility(View.GONE);
                        stateText.setText("");
                        stateText.setEnabled(true);
                        statesSpinner.setVisibility(View.VISIBLE);
                    }
                } finally {
                    ClickTracer.onItemSelectedExit();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The order matters: the prefill block maps MOBILE, HOME, WORK and OTHER to indexes 0 to
        // 3. The last entry is a label with a null value. validate rejects it when a phone is
        // entered, and createContact falls back to "Mobile" for it.
        List<PhoneType> phoneTypes = new ArrayList<PhoneType>();
        phoneTypes.add(new PhoneType(getString(R.string.contacts_import_phone_type_mobile), "Mobile"));
        phoneTypes.add(new PhoneType(getString(R.string.contacts_import_phone_type_home), "Home"));
        phoneTypes.add(new PhoneType(getString(R.string.contacts_import_phone_type_work), "Work"));
        phoneTypes.add(new PhoneType(getString(R.string.contacts_import_phone_type_other), "Other"));
        phoneTypes.add(new PhoneType(getString(R.string.ntv_nc_customer_phone_type_label), null));

        phoneSpinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_checked_text_view, phoneTypes);
        phoneSpinnerAdapter.setDropDownViewResource(R.layout.spinner_text_view);

        phoneSpinner = (Spinner) view.findViewById(R.id.phoneTypeSpinner);
        phoneSpinner.setAdapter(phoneSpinnerAdapter);
        phoneSpinner.setSelection(phoneSpinnerAdapter.getCount());

        // The placeholder coach is appended after the club's operators, so operator positions in
        // the spinner equal their positions in getOperators. The placeholder has no member id,
        // which is what validate checks.
        coachSpinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_checked_text_view, nutritionClubsManager.getOperators(nutritionClub));
        Operator operator = new Operator();
        // The hint string is split on spaces into a first and a last name, so it must contain at
        // least two words. Its second word also becomes the coach label.
        String[] hint = getString(R.string.ntv_nc_customer_select_coach).split(" ");
        operator.setFirstName(hint[0]);
        operator.setLastName(hint[1]);
        coachSpinnerAdapter.add(operator);
        coachSpinnerAdapter.setDropDownViewResource(R.layout.spinner_text_view);

        coachSpinner = (Spinner) view.findViewById(R.id.coachSpinner);
        coachSpinner.setAdapter(coachSpinnerAdapter);
        coachSpinner.setSelection(coachSpinnerAdapter.getCount());

        TextView coachLabel = (TextView) view.findViewById(R.id.coachLabel);
        coachLabel.setText(hint[1]);

        firstNameText = (EditText) view.findViewById(R.id.firstNameText);
        lastNameText = (EditText) view.findViewById(R.id.lastNameText);
        emailText = (EditText) view.findViewById(R.id.emailText);
        phoneText = (EditText) view.findViewById(R.id.phoneText);

        addressText = (EditText) view.findViewById(R.id.addressText);
        cityText = (EditText) view.findViewById(R.id.cityText);
        zipText = (EditText) view.findViewById(R.id.zipText);

        shareSwitch = (Switch) view.findViewById(R.id.shareSwitch);
        hasOtherCoachSwitch = (Switch) view.findViewById(R.id.hasOtherCoachSwitch);
        hasOtherCoachSwitch.setOnClickListener(this);

        shareSwitchLayout = (LinearLayout) view.findViewById(R.id.shareSwitchLayout);
        warningLayout = (LinearLayout) view.findViewById(R.id.warningLayout);
        continueLayout = (LinearLayout) view.findViewById(R.id.continueLayout);
        coachLayout = (LinearLayout) view.findViewById(R.id.coachLayout);

        stateText = (EditText) view.findViewById(R.id.stateText);

        warningText = (TextView) view.findViewById(R.id.warningText);
        warningInvalidText = (TextView) view.findViewById(R.id.warningInvalidText);
        referredByText = (TextView) view.findViewById(R.id.referredByText);

        view.findViewById(R.id.warningText3).setOnClickListener(this);

        // At the end of validate, a failed emptyFields check flags both email and phone. Typing in
        // either one therefore clears the error on the other.
        emailText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                phoneText.setError(null); //will remove error
            }
        });

        phoneText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                emailText.setError(null); //will remove error
            }
        });

        // Registers the same "address" rule names that validate checks later. The state rule is
        // added only by evaluateCapabilities.
        inputValidationManager.setEditTextValidation(firstNameText, "address", "firstName");
        inputValidationManager.setEditTextValidation(lastNameText, "address", "lastName");
        inputValidationManager.setEditTextValidation(phoneText, "address", "phoneNumber");
        inputValidationManager.setEditTextValidation(emailText, "address", "email");
        inputValidationManager.setEditTextValidation(addressText, "address", "address");
        inputValidationManager.setEditTextValidation(cityText, "address", "city");
        inputValidationManager.setEditTextValidation(zipText, "address", "zipCode");

        titleText = (TextView) view.findViewById(R.id.titleText);

        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
        deleteButton.setOnClickListener(this);
        deleteLayout.setVisibility(create ? View.GONE : View.VISIBLE);

        // The prefill reads customer.getAddress() without a null check, so an edited customer must
        // carry an address.
        if (customer != null) {

            firstNameText.setText(customer.getAddress().getFirstName());
            lastNameText.setText(customer.getAddress().getLastName());
            emailText.setText(customer.getAddress().getEmailAddress());
            phoneText.setText(customer.getAddress().getPhoneNumber());
            addressText.setText(customer.getAddress().getStreet());
            cityText.setText(customer.getAddress().getCity());
            zipText.setText(customer.getAddress().getZip());

            // A customer counts as foreign when flagged non-US-resident or when the saved country
            // is neither US nor PR. In that case the saved state goes into the free-text field.
            if (customer.getAddress().isNonUsResident() || (customer.getAddress().getCountry() != null && isForeignCountry(customer.getAddress().getCountry()))) {
                stateText.setVisibility(View.VISIBLE);
                statesSpinner.setVisibility(View.GONE);
                stateText.setText(customer.getAddress().getState());

                if (customer.getAddress().getCountry() != null) {
                    countrySpinner.setSelection(contryNamesSpinnerAdapter.getPosition(lookupPairByValue(countryCodes, customer.getAddress().getCountry())));
                }
            } else {

                if (customer.getAddress().getCountry() != null && customer.getAddress().getCountry().equals("PR")) {
                    stateText.setVisibility(View.VISIBLE);
                    statesSpinner.setVisibility(View.GONE);
                    stateText.setText("PR");
                    stateText.setEnabled(false);
                    countrySpinner.setSelection(contryNamesSpinnerAdapter.getPosition(lookupPairByValue(countryCodes, "PR")));
                } else {

                    stateText.setVisibility(View.GONE);
                    statesSpinner.setVisibility(View.VISIBLE);
                    // The country and state selections change only when the saved values are
                    // found. Otherwise the defaults chosen above stay.
                    if (customer.getAddress().getCountry() != null && lookupPairByValue(countryCodes, customer.getAddress().getCountry()) != null)
                        countrySpinner.setSelection(contryNamesSpinnerAdapter.getPosition(lookupPairByValue(countryCodes, customer.getAddress().getCountry())));
                    if (catalogManager.getState(customer.getAddress().getState()) != null)
                        statesSpinner.setSelection(spinnerAdapter.getPosition(catalogManager.getState(customer.getAddress().getState())));
                }
            }

            if (customer.getAddress().getPhoneType() != null) {
                int selection = -1;

                if (customer.getAddress().getPhoneType().toUpperCase().equals("MOBILE"))
                    selection = 0;
                else if (customer.getAddress().getPhoneType().toUpperCase().equals("HOME"))
                    selection = 1;
                else if (customer.getAddress().getPhoneType().toUpperCase().equals("WORK"))
                    selection = 2;
                else if (customer.getAddress().getPhoneType().toUpperCase().equals("OTHER"))
                    selection = 3;

                // Stays at -1 for an unknown or empty type, which leaves the phone spinner on its
                // default.
                if (selection >= 0)
                    phoneSpinner.setSelection(selection);
            }

            titleText.setText(getString(R.string.ntv_nc_customer_edit));

            if (customer.isSharedWithClub())
                shareSwitch.setChecked(true);
            else
                shareSwitch.setChecked(false);

            // The coach picker is locked when the club has fewer than two operators and the
            // customer already has an owner.
            if (nutritionClubsManager.getOperators(nutritionClub).size() < 2 && customer.getOwnerId() != null && !customer.getOwnerId().equals(""))
                coachSpinner.setEnabled(false);

            // Finds the operator whose member id equals the customer's owner id and selects that
            // position. If none matches, the earlier selection stays.
            if (customer.getOperator() != null) {

                int pos = 0;

                for (Operator operator1 : nutritionClubsManager.getOperators(nutritionClub)) {
                    if (operator1.getMemberId().equals(customer.getOwnerId())) {
                        coachSpinner.setSelection(pos);
                        break;
                    }

                    pos++;
                }
            }

            if (customer.getAddress().getReferrerName() != null && customer.getAddress().getReferrerName().length() > 0) {
                referredLayout.setVisibility(View.VISIBLE);
                referredByText.setText(customer.getAddress().getReferrerName());
            } else
                referredLayout.setVisibility(View.GONE);
        }

        // Runs last because it may hide rows and attach the state validation rule, and those views
        // must already be assigned.
        evaluateCapabilities(view);

    }


    /**
     * Three sources feed the result. An edit without a check-in copies ids and flags from the
     * customer's address. Otherwise a new contact is built, optionally taking ids from the
     * duplicate the user chose. The form fields then overwrite names, phone, address and coach in
     * every case.
     */
    protected SaveContact createContact(Contact nonDupContact) {
        SaveContact contact = new SaveContact();

        if (customer != null && this.checkIn == null) {
            // The customer id must be numeric text here, or parseInt throws.
            contact.setContactId(Integer.parseInt(customer.getId()));

            if (customer.getAddress() != null) {
                contact.setId(customer.getAddress().getId());

                // A null or non-numeric phone number id is ignored, and the phone number id is
                // left unset.
                try {
                    contact.setPhoneNumberId(Long.parseLong(customer.getAddress().getPhoneNumberId()));
                } catch (Exception e) {

                }

                contact.setEmailAddressId(customer.getAddress().getEmailAddressId());
                contact.setPrimary(customer.getAddress().isPrimary());
                contact.setType(customer.getAddress().getType());
                contact.setRecipient(customer.getAddress().getRecipient());
                contact.setFromConsumption(customer.getAddress().isFromConsumption());
                contact.setToSave(true);
                contact.setContactType(customer.getAddress().getContactType());
                contact.setVerified(customer.getAddress().isVerified());
                contact.setDuplicateNameCheckRequired(false);
                contact.setClubCustomer(customer.getAddress().isClubCustomer());
                contact.setDeliveryType(customer.getAddress().getDeliveryType());

            }
        } else {

            // Reuses the ids of the chosen duplicate's first address. The phone id is copied only
            // when it is present, not "0", and the phone field is filled. The email id is copied
            // only when it is positive and the email field is filled.
            if (nonDupContact != null) {
                contact.setContactId(Integer.parseInt(nonDupContact.getId()));
                contact.setId(((Address) nonDupContact.getAddresses().get(0)).getId());

                if (((Address) nonDupContact.getAddresses().get(0)).getPhoneNumberId() != null && !((Address) nonDupContact.getAddresses().get(0)).getPhoneNumberId().equals("0") && phoneText.getText().toString().length() > 0)
                    contact.setPhoneNumberId(Long.parseLong(((Address) nonDupContact.getAddresses().get(0)).getPhoneNumberId()));
                if (((Address) nonDupContact.getAddresses().get(0)).getEmailAddressId() > 0 && emailText.getText().toString().length() > 0)
                    contact.setEmailAddressId(((Address) nonDupContact.getAddresses().get(0)).getEmailAddressId());
            }

            contact.setType(1);
            contact.setToSave(true);
            contact.setPrimary(true);
            contact.setVerified(false);

            // With a distributor whose scheme is 0 the type is 3, with any other scheme it is 8,
            // and with no distributor or a null scheme it is 2.
            if (distributor != null && distributor.getScheme() != null) {
                contact.setContactDistributorID(distributor.getId());

                if (distributor.getScheme() == 0)
                    contact.setContactType(3);
                else
                    contact.setContactType(8);
            } else
                contact.setContactType(2);

            // For example, "Ana" and "Diaz" give the recipient "Ana Diaz".
            contact.setRecipient(firstNameText.getText().toString() + " " + lastNameText.getText().toString());
            contact.setDeliveryType(1);
            contact.setClubCustomer(true);


            // Keeps the origin type of the check-in contact's first address when one is set.
            if (this.checkIn != null)
                if (this.checkIn.getContact() != null && this.checkIn.getContact().getAddresses() != null && ((Address) this.checkIn.getContact().getAddresses().get(0)).getContactOriginType() != null)
                    contact.setContactOriginType(((Address) this.checkIn.getContact().getAddresses().get(0)).getContactOriginType());
        }

        contact.setFirstName(firstNameText.getText().toString());
        contact.setLastName(lastNameText.getText().toString());
        contact.setEmailAddress(emailText.getText().toString());
        contact.setReferrerName(referredByText.getText().toString());

        // This fallback matters because OverwriteContactEvent and the compare handler call
        // createContact. Then an entered phone with the label entry selected is saved as "Mobile".
        if (((PhoneType) phoneSpinner.getSelectedItem()).getValue() != null && phoneText.getText().toString() != null && phoneText.getText().toString().length() > 0) {
            contact.setPhoneType(((PhoneType) phoneSpinner.getSelectedItem()).getValue());
        } else if (phoneText.getText().toString() != null && phoneText.getText().toString().length() > 0)
            contact.setPhoneType("Mobile");

        contact.setPhoneNumber(phoneText.getText().toString());
        contact.setStreet(addressText.getText().toString());
        contact.setCity(cityText.getText().toString());
        // Both fields get the country name. The numeric dialling code is then derived from
        // phoneNumberCodes and is left unset when no pair matches.
        contact.setCountry(((CommonPairObject) countrySpinner.getSelectedItem()).getName());
        contact.setPhoneCountryCode(((CommonPairObject) countrySpinner.getSelectedItem()).getName());

        if (lookupPairByValue(phoneNumberCodes, contact.getPhoneCountryCode()) != null) {
            String phoneCountryCode = lookupPairByValue(phoneNumberCodes, contact.getPhoneCountryCode()).getValue();
            String code = phoneCountryCode.substring(phoneCountryCode.indexOf("(") + 1, phoneCountryCode.length() - 1);
            contact.setPhoneCountryCodeNumber(code);
        }

        // For a foreign country, non-US-resident is true only when state, street, city and zip are
        // all empty. For example, entering only a zip sets it to false.
        if (isForeignCountry(((CommonPairObject) countrySpinner.getSelectedItem()).getName())) {

            contact.setState(stateText.getText().toString());

            if ((stateText.getText() != null && stateText.getText().toString().length() > 0) || (addressText.getText() != null && addressText.getText().toString().length() > 0) || (cityText.getText() != null && cityText.getText().toString().length() > 0) || (zipText.getText() != null && zipText.getText().toString().length() > 0))
                contact.setNonUsResident(false);
            else
                contact.setNonUsResident(true);

        } else {

            // PR takes the disabled text field, which holds "PR". US takes the selected State's
            // value.
            if (((CommonPairObject) countrySpinner.getSelectedItem()).getName().toUpperCase().equals("PR"))
                contact.setState(stateText.getText().toString());
            else
                contact.setState(((State) statesSpinner.getSelectedItem()).getValue());

            contact.setNonUsResident(false);
        }

        contact.setZip(zipText.getText().toString());

        contact.setFromConsumption(true);
        contact.setDuplicateNameCheckRequired(true);
        // Looks up the club's owner by nutritionClub and stores the owner's member id.
        contact.setClubOwnerId(nutritionClubsManager.getOwnerByNcId(nutritionClub).getMemberId());

        // With the other-coach switch on, no coach is sent. Otherwise the selected operator's
        // member id is sent.
        if (hasOtherCoachSwitch.isChecked()) {
            contact.setCoachId(null);
            contact.setHasACoach(false);
        } else {
            contact.setHasACoach(true);
            contact.setCoachId(((Operator) coachSpinner.getSelectedItem()).getMemberId());
        }

        contact.setShared(shareSwitch.isChecked());

        contact.setClubId(nutritionClub);

        return contact;

    }


    /**
     * Builds the default request headers. When a stored "PREFERENCE_WT" token is non-empty, it
     * adds it as an .ASPXAUTH cookie to the map returned by getHeaders, then returns that map.
     */
    protected Map<String, String> getHeadersWithAuthCookies() {

        AbstractHeaderBuilder defaultHeaderBuilder = new HLHeaderBuilder(((HlMainApplication) getActivity().getApplicationContext()));
        SharedPreferences prefs = ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences();
        String wt = ((HlMainApplication) getActivity().getApplicationContext()).getKeystoreManager().getSecurePreference(prefs, "PREFERENCE_WT");

        if (wt != null && wt.length() > 0) {
            defaultHeaderBuilder.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
        }

        return defaultHeaderBuilder.getHeaders();
    }

    /**
     * The activity context is set before each save. The outcome arrives later as one of the events
     * handled below.
     */
    public void saveContact(SaveContact contact) {
        contactManager.setActivityContext(getActivity());
        contactManager.save(contact);
    }

    /**
     * Checks fields in screen order and returns false at the first failure, moving focus there.
     * Spinners are also opened with performClick so that the user can pick at once. After all
     * field rules pass, the emptyFields capability is asked about email and phone.
     */
    public boolean validate() {

        if (!inputValidationManager.validate(firstNameText, "address", "firstName")) {
            // requestFocus only succeeds on focusable views, so both focus flags are set first.
            firstNameText.setFocusable(true);
            firstNameText.setFocusableInTouchMode(true);
            firstNameText.requestFocus();
            return false;
        }

        if (!inputValidationManager.validate(lastNameText, "address", "lastName")) {
            lastNameText.setFocusable(true);
            lastNameText.setFocusableInTouchMode(true);
            lastNameText.requestFocus();
            return false;
        }

        if (!inputValidationManager.validate(emailText, "address", "email")) {
            emailText.setFocusable(true);
            emailText.setFocusableInTouchMode(true);
            emailText.requestFocus();
            return false;
        }

        if (!inputValidationManager.validate(phoneText, "address", "phoneNumber")) {
            phoneText.setFocusable(true);
            phoneText.setFocusableInTouchMode(true);
            phoneText.requestFocus();
            return false;
        }

        if (phoneText.getText() != null && phoneText.getText().length() > 0 && ((PhoneType) phoneSpinner.getSelectedItem()).getValue() == null) {
            phoneSpinner.setFocusable(true);
            phoneSpinner.setFocusableInTouchMode(true);
            phoneSpinner.requestFocus();
            phoneSpinner.performClick();
            return false;
        }

        if (!inputValidationManager.validate(addressText, "address", "address")) {
            addressText.setFocusable(true);
            addressText.setFocusableInTouchMode(true);
            addressText.requestFocus();
            return false;
        }

        if (!inputValidationManager.validate(cityText, "address", "city")) {
            cityText.setFocusable(true);
            cityText.setFocusableInTouchMode(true);
            cityText.requestFocus();
            return false;
        }

        // The state rule depends on the selected country. A foreign country uses the registered
        // "state" rule, PR only needs non-empty text, and US needs a real State, not the
        // placeholder.
        if (isForeignCountry(((CommonPairObject) countrySpinner.getSelectedItem()).getName())) {
            if (!inputValidationManager.validate(stateText, "address", "state")) {
                stateText.setFocusable(true);
                stateText.setFocusableInTouchMode(true);
                stateText.requestFocus();
                return false;
            }
        } else if (((CommonPairObject) countrySpinner.getSelectedItem()).getName().toUpperCase().equals("PR")) {
            if (stateText.getText() == null || stateText.getText().length() == 0) {
                stateText.setFocusable(true);
                stateText.setFocusableInTouchMode(true);
                stateText.requestFocus();
                stateText.setError(isTest ? "" : getString(R.string.error_required));
                return false;
            }
        } else {
            if (((State) statesSpinner.getSelectedItem()).getValue() == null) {
                statesSpinner.setFocusable(true);
                statesSpinner.setFocusableInTouchMode(true);
                statesSpinner.requestFocus();
                statesSpinner.performClick();
                return false;
            }
        }

        if (!inputValidationManager.validate(zipText, "address", "zipCode")) {
            zipText.setFocusable(true);
            zipText.setFocusableInTouchMode(true);
            zipText.requestFocus();
            return false;
        }

        // Skipped when the other-coach switch is on. Otherwise the placeholder coach, which has no
        // member id, counts as no choice.
        if (!hasOtherCoachSwitch.isChecked()) {
            if (((Operator) coachSpinner.getSelectedItem()).getMemberId() == null) {
                coachSpinner.setFocusable(true);
                coachSpinner.setFocusableInTouchMode(true);
                coachSpinner.requestFocus();
                coachSpinner.performClick();
                return false;
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        // Empty fields are passed as null so that the capability sees them as missing.
        params.put("email", emailText.getText().toString().length() == 0 ? null : emailText.getText().toString());
        params.put("phone", phoneText.getText().toString().length() == 0 ? null : phoneText.getText().toString());
        String valid = capabilitiesManager.evaluateCapability("emptyFields", params);

        // Only null, "no initialized" or "allow" let the save go on. Any other answer flags both
        // email and phone as required.
        if (valid != null && !valid.equals("no initialized") && !valid.equals("allow")) {

            emailText.setFocusable(true);
            emailText.setFocusableInTouchMode(true);
            emailText.requestFocus();
            emailText.setError("Required");

            phoneText.setFocusable(true);
            phoneText.setFocusableInTouchMode(true);
            phoneText.requestFocus();
            phoneText.setError("Required");

            return false;
        }

        return true;
    }

    public void onEventMainThread(SavedContactSuccessEvent event) {

        // Runs first so that the loading dialog closes on every path below.
        dialog.dismissMyDialog();

        if (event.getContact() != null) {
            customer = event.getContact();
        }

        String capability = null;
        boolean dismissed = false;

        // When experianErrors is "show", all-filled-and-valid data finishes the flow, unless a
        // compare warning is pending, in which case continue is offered. Filled but invalid data
        // shows the listed errors. Data with two of three fields or all fields missing shows a
        // warning. Otherwise the invalid checks run before finishing.
        capability = capabilitiesManager.evaluateCapability("experianErrors", "", 1);

        if (capability != null && capability.equals("show")) {
            if (customer.areAllFilled()) {

                if (customer.areAllExperianValid()) {
                    if (warning) {
                        continueLayout.setVisibility(View.VISIBLE);
                    } else {

                        if (checkIn != null) {
                            List<CheckIn> list = new ArrayList<>();
                            list.add(checkIn);
                            ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().postSticky(new WaitListContactSelectedStickyEvent(list));

                        }

                        dismissed = true;
                        dismiss();
                    }

                } else {
                    // removeStickyEvent returns the removed errors event, or null. With null,
                    // setInvalidText shows nothing, but continue is still offered.
                    setInvalidText((ValidationErrorsStikyEvent) application.getEventBus().removeStickyEvent(ValidationErrorsStikyEvent.class));
                    continueLayout.setVisibility(View.VISIBLE);

                }
            } else {
                // Here at least one field is empty. Missing two of three, or all, shows the
                // warning text with continue.
                if (customer.isTwoOfTrheeMissing() || customer.areAllMissing()) {

                    warningText.setText(getString(R.string.ntv_nc_customer_warning_two_of_three));
                    warningLayout.setVisibility(View.VISIBLE);
                    continueLayout.setVisibility(View.VISIBLE);

                } else {
                    if (customer.areTwoOfTrheeExperianInvalid() || customer.areAllExperianInvalid()) {
                        setInvalidText((ValidationErrorsStikyEvent) application.getEventBus().removeStickyEvent(ValidationErrorsStikyEvent.class));
                    } else {
                        if (warning) {
                            continueLayout.setVisibility(View.VISIBLE);
                        } else {

                            if (checkIn != null) {
                                List<CheckIn> list = new ArrayList<>();
                                list.add(checkIn);
                                ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().postSticky(new WaitListContactSelectedStickyEvent(list));

                            }

                            dismissed = true;
                            dismiss();
                        }
                    }
                }

            }
        }

        // This check runs whether or not the block above has already dismissed. An empty or valid
        // email closes the dialog unless the continue option is offered.
        capability = capabilitiesManager.evaluateCapability("experianValidEmail", "", 1);

        if (capability != null && capability.equals("show")) {
            // Warns when a non-empty email is not marked valid on the saved address. Otherwise
            // continue stays if a warning or an earlier branch raised it. The dialog is closed
            // only if the first block did not already dismiss.
            if (emailText != null && emailText.getText().length() > 0 && !customer.getAddress().isExperianValidEmail()) {
                warningText.setText(getString(R.string.ntv_nc_validation_email_invalid));
                warningLayout.setVisibility(View.VISIBLE);
                continueLayout.setVisibility(View.VISIBLE);
            } else if (warning || continueLayout.getVisibility() == View.VISIBLE) {
                continueLayout.setVisibility(View.VISIBLE);
            } else if (!dismissed) {
                if (checkIn != null) {
                    List<CheckIn> list = new ArrayList<>();
                    list.add(checkIn);
                    ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().postSticky(new WaitListContactSelectedStickyEvent(list));
                }
                dismiss();
            }

        }


    }

    /**
     * Action 2 only shows a warning, chosen by whether email or phone matched, and does not save.
     * Any other action sets warning, picks the text by address type 3, and saves at once. An empty
     * response re-validates and saves. These saves create no new loading dialog.
     */
    public void onEventMainThread(CompareContactInfoSuccessEvent event) {

        dialog.dismissMyDialog();

        if (event.getResp() != null && event.getResp().getArray() != null && event.getResp().getArray().size() > 0) {
            if (((CompareContactInfo) event.getResp().getArray().get(0)).getResponse().getAction() == 2) {
                if (!((CompareContactInfo) event.getResp().getArray().get(0)).getResponse().isEmailMatched() && !((CompareContactInfo) event.getResp().getArray().get(0)).getResponse().isPhoneMatched())
                    warningText.setText(getString(R.string.ntv_nc_customer_warning_scenario_3));
                else
                    warningText.setText(getString(R.string.ntv_nc_customer_warning_scenario_2));
            } else {
                warning = true;
                if (((CompareContactInfo) event.getResp().getArray().get(0)).getResponse().getAddressType() == 3)
                    warningText.setText(getString(R.string.ntv_nc_customer_warning_scenario_4));
                else
                    warningText.setText(getString(R.string.ntv_nc_customer_warning_scenario_1));

                saveContact(createContact(null));
            }

            warningLayout.setVisibility(View.VISIBLE);
        } else {
            warningLayout.setVisibility(View.GONE);
            if (validate())
                saveContact(createContact(null));
        }

    }

    /**
     * Case-insensitive. "us" and "Pr" are not foreign, while "MX" is. The argument must not be
     * null.
     */
    private boolean isForeignCountry(String countryCode) {
        return !countryCode.toUpperCase().equals("US") && !countryCode.toUpperCase().equals("PR");
    }

    /**
     * Returns the index of the first pair whose name matches the key ignoring case, or -1 when
     * none does.
     */
    private int getIndexByName(List<CommonPairObject> list, String key) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().toUpperCase().equals(key.toUpperCase()))
                return i;
        }

        return -1;
    }

    private void compareContact() {
    }

    /**
     * Matches on getName, ignoring case, and returns the first hit, or null when nothing matches.
     * Callers that chain getValue need a match.
     */
    private CommonPairObject lookupPairByValue(List<CommonPairObject> commonPairObjects, String pairValue) {

        for (CommonPairObject object : commonPairObjects) {
            if (object.getName().toUpperCase().equals(pairValue.toUpperCase()))
                return object;
        }

        return null;
    }

    private CompareContactInfoRequestWrap generateRequestWraper(SaveContact contact) {
        CompareContactInfoRequestWrap wrap = new CompareContactInfoRequestWrap();

        HlMainApplication application = (HlMainApplication) getActivity().getApplicationContext();
        String operator = application.getSharedPreferences().getString(application.getAuthTenticatedUser().getId() + "operatorSelected", application.getAuthTenticatedUser().getId());

        List<Address> addresses = new ArrayList<>();
        Contact postContact = contact.parseToContact(application.getNutritionClubsManager().getById(nutritionClub), application.getNutritionClubsManager().getOperatorById(operator));
        postContact.getAddress().setContact(null);

        addresses.add(postContact.getAddress());

        wrap.setAddresses(addresses);

        List<String> operators = new ArrayList<>();
        for (Operator operator2 : application.getNutritionClubsManager().getOperators(nutritionClub)) {
            operators.add(operator2.getMemberId());
        }

        wrap.setOperators(operators);

        return wrap;
    }

    /**
     * A failed compare only closes the loading dialog; the form stays as it was.
     */
    public void onEventMainThread(CompareContactInfoFailEvent event) {
        dialog.dismissMyDialog();
    }

    /**
     * Shows the list of matching contacts in a separate dialog. A contact picked there comes back
     * as OverwriteContactEvent.
     */
    public void onEventMainThread(DuplicatedContactFoundEvent event) {
        FragmentManager fm = (getActivity()).getSupportFragmentManager();
        ContactDuplicatedFragment fragment = new ContactDuplicatedFragment();
        fragment.setContacts(event.getDuplicatedContacts());
        fragment.show(fm, "");
        dialog.dismissMyDialog();
    }

    /**
     * Saves again, taking ids from the chosen existing contact so that it is updated instead of a
     * new one being created.
     */
    public void onEventMainThread(OverwriteContactEvent event) {
        saveContact(createContact(event.getContact()));
    }

    /**
     * Stores the contact that ContactManager builds from the network response for the current
     * club. The success handler later reads it.
     */
    public void onEventMainThread(ContactResponseSuccessEvent event) {
        customer = contactManager.save(event.getResp(), nutritionClubsManager.getById(nutritionClub), null);
    }

    public void onEventMainThread(SaveContactResponseFailEvent event) {
        if (dialog != null)
            dialog.dismissMyDialog();
    }

    /**
     * Besides closing the loading dialog, it posts a CommonFailEvent with a fixed error code for
     * shared failure handling.
     */
    public void onEventMainThread(ContactResponseFailEvent event) {
        if (dialog != null)
            dialog.dismissMyDialog();

        DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse();
        defaultErrorResponse.setCode("000000313");
        application.getEventBus().post(new CommonFailEvent(defaultErrorResponse));
    }

    /**
     * Keeps the distributor for createContact's contact type and copies its names into the form,
     * overwriting what was typed.
     */
    public void onEventMainThread(DistributorFoundEvent event) {
        distributor  = event.getContact();
        firstNameText.setText(event.getContact().getFirstName());
        lastNameText.setText(event.getContact().getLastName());
    }

    /**
     * Joins the error messages with newlines, with no leading newline. For example, errors "A" and
     * "B" give "A\nB". Null is ignored, so nothing is shown.
     */
    private void setInvalidText(ValidationErrorsStikyEvent event) {

        if (event != null) {
            String validationError = "";

            for (Result result : event.getErrors()) {

                if (validationError.length() > 0)
                    validationError += "\n" + result.getMessage();
                else
                    validationError += result.getMessage();

            }

            warningLayout.setVisibility(View.VISIBLE);
            continueLayout.setVisibility(View.VISIBLE);
            warningInvalidText.setVisibility(View.VISIBLE);
            warningInvalidText.setText(validationError);
        }
    }

    /**
     * initData runs before the checks. Share and other-coach rows are hidden only on "hide", and
     * the state rule is added only on "allow". Null or any other value keeps the defaults.
     */
    private void evaluateCapabilities(View view) {

        capabilitiesManager.initData();

        String capability = null;

        capability = capabilitiesManager.evaluateCapability("shareWithOtherOperators", "", 1);

        if (capability != null) {
            if (capability.equals("hide"))
                shareSwitchLayout.setVisibility(View.GONE);
        }

        capability = capabilitiesManager.evaluateCapability("hasOtherCoach", "", 1);

        if (capability != null) {
            if (capability.equals("hide"))
                view.findViewById(R.id.hasOtherCoachLayout).setVisibility(View.GONE);
        }

        capability = capabilitiesManager.evaluateCapability("stateFieldValidator", "", 1);

        if (capability != null) {
            if (capability.equals("allow")) {
                inputValidationManager.setEditTextValidation(stateText, "address", "state");
            }
        }

    }

}
