/*
 * Dialog that adds an extra item to a consumption plan supplied through setConsumptionPlan. Typing
 * in the search view filters a catalog adapter, and picking a result stores it as the selected
 * product and fills the quantity, price and serving-type fields. On Add, a selected product
 * becomes an item priced from its per-serving values; free text with no selection becomes a
 * miscellaneous item with a generated id. Either way, a ConsumptionItem and a matching
 * ConsumptionPlanItem are appended to the plan, a ConsumptionUpdatedEvent is posted, and the
 * dialog closes.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.ConsumptionUpdatedEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.SearchCatalogAdapter;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.model.catalog.Product;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;

import decoration.DividerDecoration;
import androidx.core.content.ContextCompat;
import tracing.ClickTracer;

public class AddAdditionalItemDlgFragment extends BaseEventFragment implements View.OnClickListener, SearchView.OnQueryTextListener {


    /**
     * Upper bound for the quantity field; the text watcher rewrites any larger number to this
     * value.
     */
    public static final int MAX_VALUE = 100;
    SearchCatalogAdapter adapter;
    SearchView editSearch;
    CatalogManager_ catalogManager;

    InputValidationManager inputValidationManager;
    Button addButton;
    EditText qtyText;
    EditText priceText;
    TextView servingType;
    Product product;
    ConsumptionPlan consumptionPlan;
    /**
     * When false, query changes neither clear the selected product nor re-run the search; it is
     * set false only while the selected product's name is written into the search view.
     */
    Boolean changeText = true;
    private CheckOutManager checkoutManager;
    private RecyclerView recyclerView;
    /**
     * Static counter for custom item ids, shared by every instance of this dialog and bumped once
     * per custom item added.
     */
    static int additionalOfftet = 5000;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Close dismisses the dialog; Add builds the item from the current selection and fields, then
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            if (v.getId() == R.id.closeText) {
                dismiss();
            } else if (v.getId() == R.id.addButton) {
                // valid() always returns true, so Add proceeds whenever the button is enabled.
                if (valid()) {
                    ConsumptionItem item = new ConsumptionItem();
                    // A non-null product means a catalog result was picked; free text alone leaves
                    // it null, because each query change clears it.
                    if (this.product != null) {
                        //Con HL product found
                        ConsumptionPlanItem itemPlan = new ConsumptionPlanItem();

                        item.setConsumptionPlanID(consumptionPlan.getId());
                        item.setItem(this.product.getSku());
                        // The catalog item's id is the value the new ConsumptionItem starts with
                        // plus 3000.
                        item.setId(item.getId() + 3000);

                        //Set measure type
                        item.setMeasurementType(this.product.getServingType());
                        item.setDisplayMeasurementType(this.product.getServingType());

                        item.setHLItem(true);
                        item.setOriginal(false);
                        item.setItemDescription(this.product.getName());
                        item.setProductName(this.product.getName());
                        item.setSku(this.product.getSku());
                        item.setUnitPrice(this.product.getPricePerServing());
                        item.setUnitEarnBase(this.product.getEarnBasePerServing());
                        item.setUnitVolume(this.product.getVolumePointsPerServing());
                        item.setTotalVolume(this.product.getVolumePointsPerServing());
                        item.setUnitRetailPrice(this.product.getPricePerServing());
                        item.setUnitVolumePoint(this.product.getVolumePointsPerServing());
                        // Computed before setQuantity() below, so it reads the quantity typed in
                        // the quantity field.
                        item.setYourPrice(this.product.getPricePerServing() * Float.valueOf(qtyText.getText().toString()));
                        item.setAdded(true);

                        // The adapter id comes from the checkout manager for this plan before the
                        // item is added to the plan's list.
                        item.setAdapterId(checkoutManager.generateId(consumptionPlan));

                        consumptionPlan.getConsumptionItems().add(item);

                        // The quantity is parsed from the field again for the plan item; the text
                        // watcher keeps the field numeric after any edit.
                        itemPlan.setQuantity(Float.valueOf(qtyText.getText().toString()));
                        itemPlan.setConsumptionPlanId(consumptionPlan.getId());
                        itemPlan.setConsumptionItemId(item.getItem());

                        // Totals are per-serving values times the quantity, e.g. earn base 1.5 at
                        // quantity 4 gives 6.0, and a price of 2.5 gives 10.0.
                        itemPlan.setTotalEarnBase(this.product.getEarnBasePerServing() * itemPlan.getQuantity());
                        itemPlan.setTotalPrice(this.product.getPricePerServing() * itemPlan.getQuantity());
                        itemPlan.setUnitEarnBase(this.product.getEarnBasePerServing());
                        itemPlan.setAdded(true);
                        consumptionPlan.getConsumptionPlanItems().add(itemPlan);

                        // Recomputes the plan's volume once both lists hold the new entries.
                        consumptionPlan.updateVolume();


                    } else {
                        //Con HL product not found
                        ConsumptionPlanItem itemPlan = new ConsumptionPlanItem();

                        item.setConsumptionPlanID(consumptionPlan.getId());
                        // Every custom item shares the SKU "Misc_SKU997"; only its id and
                        // description set it apart.
                        item.setItem("Misc_SKU997");
                        // The first custom item in a process gets 5000 + 997 = 5997, and the next
                        // gets 5998, because the static offset rises after each one and nothing
                        // here resets it.
                        item.setId(AddAdditionalItemDlgFragment.additionalOfftet + 997);

                        AddAdditionalItemDlgFragment.additionalOfftet++;

                        //Set measure type
                        item.setMeasurementType("");

                        item.setHLItem(false);
                        item.setOriginal(false);
                        // The description and product name are the raw search text the user typed.
                        item.setItemDescription(editSearch.getQuery().toString());
                        item.setProductName(editSearch.getQuery().toString());
                        item.setSku("Misc_SKU997");
                        item.setAdded(true);

                        item.setAdapterId(checkoutManager.generateId(consumptionPlan));

                        consumptionPlan.getConsumptionItems().add(item);

                        itemPlan.setQuantity(Float.valueOf(qtyText.getText().toString()));
                        itemPlan.setConsumptionPlanId(consumptionPlan.getId());
                        itemPlan.setConsumptionItemId(item.getItem());
                        itemPlan.setAdded(true);

                        consumptionPlan.getConsumptionPlanItems().add(itemPlan);


                    }


                    // Listeners learn of the plan change through the event bus before the dialog
                    // closes.
                    getEventBus().post((new ConsumptionUpdatedEvent()));
                    dismiss();
                }


            }
        } finally {
            ClickTracer.onClickExit();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, because the dialog window hosts the view.
        View view = inflater.inflate(R.layout.fragment_add_aditional_item_dlg, null);

        view.findViewById(R.id.closeText).setOnClickListener(this);
        view.findViewById(R.id.addButton).setOnClickListener(this);

        // The validation manager is fetched here, but this dialog's valid() does not consult it.
        inputValidationManager = InputValidationManagerImpl.getInstance(((HlMainApplication) getActivity().getApplicationContext()));

        addButton = (Button) view.findViewById(R.id.addButton);
        editSearch = (SearchView) view.findViewById(R.id.searchView);
        editSearch.setOnQueryTextListener(this);
        editSearch.setQueryHint(getString(R.string.ntv_nc_add_hint));
        // Not iconified, so the search field shows expanded and ready for input.
        editSearch.setIconified(false);

        final EditText searchText = (EditText) editSearch.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.common_black));
        searchText.setHintTextColor(getResources().getColor(R.color.common_gray));
        qtyText = (EditText) view.findViewById(R.id.qtyText);
        priceText = (EditText) view.findViewById(R.id.priceText);


        // Clamps the quantity while typing: "150" becomes "100", and text that does not parse,
        // including an empty field, becomes "0". Calling setText inside onTextChanged fires the
        // watcher again, but "100" and "0" both pass, so it stops.
        qtyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    double val = Double.parseDouble(s.toString());
                    if (val > MAX_VALUE) {

                        qtyText.setText(String.valueOf(MAX_VALUE));
                    }
                } catch (Exception e) {
                    qtyText.setText("0");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }


    /**
     * Always true, so no input check blocks Add.
     */
    private boolean valid() {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {


        // Any non-empty query enables Add; nothing in this class disables it again.
        if (s != null && s.length() > 0) {

            addButton.setEnabled(true);
        }


        // A normal typed change drops the previous selection and re-runs the catalog search with
        // the new text.
        if (changeText) {
            this.product = null;
            adapter.search(s);
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the dialog through the base class each time it resumes, using fractions 0.9 and
        // 0.5.
        setPercentageSize(.9f, .5f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The transparent window background lets the layout's own background show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        catalogManager = ((HlMainApplication) getActivity().getApplicationContext()).getCatalogManager();

        checkoutManager = ((HlMainApplication) getActivity().getApplicationContext()).getCheckOutManager();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        adapter = new SearchCatalogAdapter(catalogManager);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

        // Picking a result stores the product and fills the fields, and changeText is lowered
        // around setQuery to keep that name from starting a new search.
        adapter.setListener(new SearchCatalogAdapter.OnItemSelected() {
            @Override
            public void onProductSelected(Product product) {
                AddAdditionalItemDlgFragment.this.product = product;
                // Suppress the search triggered by filling in the selected product's name
                changeText = false;
                // false: the query is set without submitting it.
                editSearch.setQuery(product.getSkuName(), false);
                changeText = true;
                // A new selection always starts at quantity 1.
                qtyText.setText("1");
                try {
                    // The price is shown with two decimals in the app locale, e.g. 3.5 becomes
                    // 3.50; if formatting throws, 0.00 is shown.
                    priceText.setText(String.format(((HlMainApplication) getActivity().getApplicationContext()).getLocale(), "%.2f", product.getPricePerServing()));
                } catch (Exception e) {
                    priceText.setText(String.format(((HlMainApplication) getActivity().getApplicationContext()).getLocale(), "%.2f", 0.0f));
                }


                // An empty or missing serving type falls back to the generic quantity label;
                // servingType is assigned at the end of onViewCreated, before any selection can
                // happen.
                if (product.getServingType() == null || product.getServingType().equals(""))
                    servingType.setText(getString(R.string.ntv_nc_add_qty));
                else
                    servingType.setText(product.getServingType());

                adapter.notifyDataSetChanged();

            }
        });

        // Closing the search clears the selection, the query, the quantity and the price, and
        // returns true to mark the close as handled.
        editSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                adapter.setProductSelected(null);
                editSearch.setQuery("", false);
                qtyText.setText("0");
                priceText.setText(String.format(((HlMainApplication) getActivity().getApplicationContext()).getLocale(), "%.2f", 0.0f));
                product = null;
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        this.servingType = (TextView) view.findViewById(R.id.servingType);

    }

    /**
     * Must be called before Add is pressed, because onClick reads the plan's id and lists with no
     * null check.
     */
    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }


}
