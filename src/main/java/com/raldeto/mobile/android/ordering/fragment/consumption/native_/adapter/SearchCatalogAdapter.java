/*
 * Lists products returned by a catalog search and marks at most one as selected. Rows show a check
 * image when selected and a plus image otherwise. The adapter is the click listener for every row:
 * a tap reads the product from the row's tag, makes it the selection, redraws all rows and tells
 * the optional listener.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.model.catalog.Product;

import tracing.ClickTracer;

import java.util.ArrayList;
import java.util.List;

public class SearchCatalogAdapter extends RecyclerView.Adapter<SearchCatalogAdapter.MyViewHolder> implements View.OnClickListener {

    public interface OnItemSelected {
        void onProductSelected(Product product);
    }
    
    /**
     * Created once and then filled in place by search; the field is never reassigned.
     */
    private List<Product> productList = new ArrayList<>();
    OnItemSelected listener;
    CatalogManager_ manager;

    /**
     * Compared by id when binding, so a different Product instance with the same id still shows as
     * selected.
     */
    Product productSelected;

    public SearchCatalogAdapter(CatalogManager_ manager) {
        this.manager = manager;

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView plusImage;
        public ImageView selectedImage;
        public LinearLayout productLayout;

        public MyViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.titleText);
            plusImage = (ImageView) view.findViewById(R.id.plusImage);
            selectedImage = (ImageView) view.findViewById(R.id.selectedImage);
            productLayout = (LinearLayout) view.findViewById(R.id.productLayout);
        }

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * notifyDataSetChanged redraws every row, so the check image moves off the previously selected
     * row before the listener is called.
     */
    @Override
    public void onClick(View view) {
        ClickTracer.onClickEnter(view);
        try {
            productSelected = (Product) view.getTag();
            notifyDataSetChanged();
            if(listener != null){
                listener.onProductSelected(productSelected);
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }


    /**
     * Replaces the whole list with the manager's results; the current selection is kept even when
     * it is not among them.
     */
    public void search(String query){

        List<Product> products = manager.search(query);

        if(productList != null){
            productList.clear();
            productList.addAll(products);
        }

        notifyDataSetChanged();
    }

    public void setListener(OnItemSelected listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value; rows show it on their next bind, for example after a search or a
     * click.
     */
    public void setProductSelected(Product productSelected) {
        this.productSelected = productSelected;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Product product = productList.get(position);
        holder.productLayout.setOnClickListener(this);
        holder.productLayout.setTag(product);
        holder.titleText.setText(product.getSkuName());

        // The selected row shows the check image in place of the plus image.
        if(productSelected != null && productSelected.getId().equals(product.getId())){
            holder.selectedImage.setVisibility(View.VISIBLE);
            holder.plusImage.setVisibility(View.GONE);
        }else{
            holder.plusImage.setVisibility(View.VISIBLE);
            holder.selectedImage.setVisibility(View.GONE);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_catalog, parent, false);

        return new MyViewHolder(itemView);
    }
}
