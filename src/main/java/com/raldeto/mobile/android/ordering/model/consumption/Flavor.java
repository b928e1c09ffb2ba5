package com.raldeto.mobile.android.ordering.model.consumption;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One flavor of a product, stored in the catalog database. id is the flavor's SKU; flavors of the
 * same product share product_name, the name of their group in the flavors asset. selected,
 * itemSelected (the SKU the item holds now) and adapterID live only on screen.
 */
@DatabaseTable(tableName = "flavor")
public class Flavor {

	@DatabaseField(columnName = "id", id = true)
	String id;

	@DatabaseField(columnName = "name")
	String name;

	@DatabaseField(columnName = "product_name")
	String productName;

	transient boolean selected;

	transient String itemSelected;

	transient int adapterID;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getItemSelected() {
		return itemSelected;
	}

	public void setItemSelected(String itemSelected) {
		this.itemSelected = itemSelected;
	}

	public int getAdapterID() {
		return adapterID;
	}

	public void setAdapterID(int adapterID) {
		this.adapterID = adapterID;
	}
}
