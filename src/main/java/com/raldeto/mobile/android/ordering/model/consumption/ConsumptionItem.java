/*
 * Represents one item of a consumption plan in three roles: Gson reads it from JSON, ORMLite
 * stores it in consumption_item keyed by the item string, and views keep flags such as selected,
 * pinned and adapterId on it. Identity rests on item alone: equals and hashCode use it, and
 * setItem also parses it into the numeric id. The plan link is kept twice, as a foreign
 * ConsumptionPlan column and as the JSON plan ID, and nothing here keeps the two in step.
 */
package com.raldeto.mobile.android.ordering.model.consumption;

import org.simpleframework.xml.Transient;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * A consumption line item. The fields without a SerializedName key (added, id, editedFlavor, flavors, pinned,
 * adapterId) hold local state only.
 */
@DatabaseTable(tableName="consumption_item")
public class ConsumptionItem
{

	boolean added;

	/**
	 * Has a column but no SerializedName key. consumptionPlanID below is the reverse: a SerializedName key but no
	 * column.
	 */
	@DatabaseField(columnName="plan_id", foreign=true)
	ConsumptionPlan consumptionPlan;

	@SerializedName("ConsumptionPlanID")
	int consumptionPlanID = 0;

	@SerializedName("DisplayMeasurementType")
	@DatabaseField(columnName="display_measurement_type")
	String displayMeasurementType;

	Flavor editedFlavor;
	List<Flavor> flavors;

	/**
	 * Derived from item in setItem.
	 */
	int id;

	@SerializedName("IsHLItem")
	@DatabaseField(columnName="hl_item")
	boolean HLItem;

	/**
	 * Primary key and sole identity field. Gson and ORMLite, by default, write fields directly, so
	 * an item loaded that way keeps id at 0 until setItem is called.
	 */
	@SerializedName("Item")
	@DatabaseField(columnName="item", id=true)
	String item;

	@SerializedName("ItemDescription")
	@DatabaseField(columnName="item_description")
	String itemDescription;

	@SerializedName("MeasurementType")
	@DatabaseField(columnName="measurement_type")
	String measurementType;

	/**
	 * Gson runs the no-arg constructor when one exists, so this initializer makes a missing
	 * IsOriginal key read as true, not false.
	 */
	@SerializedName("IsOriginal")
	@DatabaseField(columnName="original")
	boolean original = true;

	@SerializedName("ProductName")
	@DatabaseField(columnName="product_name")
	String productName;

	/**
	 * Not a column, so it is not among the values stored under DatabaseField names.
	 */
	@SerializedName("Quantity")
	float quantity = 0.00000f;

	/**
	 * This Transient is the Simple XML annotation; it does not stop Gson from mapping the field by
	 * name, and ORMLite skips the field anyway because it has no DatabaseField.
	 */
	@Transient
	boolean selected;

	@SerializedName("Sku")
	@DatabaseField(columnName="sku")
	String sku;

	/**
	 * Like the other totals and unit figures without a column, this is read from JSON but not
	 * stored in the table, so a row reloaded from the database has 0 here.
	 */
	@SerializedName("TotalEarnBase")
	float totalEarnBase = 0.00000f;

	@SerializedName("TotalVolume")
	float totalVolume = 0.00000f;

	@SerializedName("UnitEarnBase")
	float unitEarnBase = 0.00000f;

	@SerializedName("UnitPrice")
	@DatabaseField(columnName="unit_price")
	float unitPrice;

	@SerializedName("UnitRetailPrice")
	float unitRetailPrice = 0.00000f;

	@SerializedName("UnitVolume")
	@DatabaseField(columnName="unit_volume")
	float unitVolume = 0.00000f;

	@SerializedName("UnitVolumePoint")
	float unitVolumePoint = 0.00000f;

	@SerializedName("YourPrice")
	float yourPrice = 0.00000f;

	//Aux field.
	boolean pinned = false;
	/**
	 * Starts at 0 and changes only through setAdapterId.
	 */
	int adapterId = 0;

	public ConsumptionItem()
	{
		super();
	}

	public ConsumptionItem(int id, String item, String itemDescription, float unitPrice)
	{
		super();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares only item, so two entries for the same item with different quantities or prices
		// are equal, and a HashSet keeps just one of them.
		if (obj != null && obj instanceof ConsumptionItem)
		{
			ConsumptionItem rhs = (ConsumptionItem)obj;
			String otherItem = rhs.getItem();
			// Two items whose item is null also count as equal, which matches hashCode returning 0
			// for both.
			if (otherItem == null ? item == null : otherItem.equals(item))
				return true;
		}
		return false;
	}

	public int getAdapterId()
	{
		return adapterId;
	}

	public ConsumptionPlan getConsumptionPlan()
	{
		return consumptionPlan;
	}

	public int getConsumptionPlanID()
	{
		return consumptionPlanID;
	}

	public String getDisplayMeasurementType()
	{
		return displayMeasurementType;
	}

	public Flavor getEditedFlavor()
	{
		return editedFlavor;
	}

	public List<Flavor> getFlavors()
	{
		return flavors;
	}

	public int getId()
	{
		return id;
	}

	public String getItem()
	{
		return item;
	}

	public String getItemDescription()
	{
		return itemDescription;
	}

	public String getMeasurementType()
	{
		return measurementType;
	}

	public String getProductName()
	{
		return productName;
	}

	public float getQuantity()
	{
		return quantity;
	}

	public String getSku()
	{
		return sku;
	}

	public float getTotalEarnBase()
	{
		return totalEarnBase;
	}

	public float getTotalVolume()
	{
		return totalVolume;
	}

	public float getUnitEarnBase()
	{
		return unitEarnBase;
	}

	public float getUnitPrice()
	{
		return unitPrice;
	}

	public float getUnitRetailPrice()
	{
		return unitRetailPrice;
	}

	public float getUnitVolume()
	{
		return unitVolume;
	}

	public float getUnitVolumePoint()
	{
		return unitVolumePoint;
	}

	public float getYourPrice()
	{
		return yourPrice;
	}

	/**
	 * Returns the hash of item, the field equals compares, so items equal by item share a hash code.
	 */
	@Override
	public int hashCode()
	{
		return item == null ? 0 : item.hashCode();
	}

	public boolean isAdded()
	{
		return added;
	}

	public boolean isHLItem()
	{
		return HLItem;
	}

	public boolean isOriginal()
	{
		return original;
	}

	public boolean isPinned()
	{
		return pinned;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setAdapterId(int adapterId)
	{
		this.adapterId = adapterId;
	}

	public void setAdded(boolean added)
	{
		this.added = added;
	}

	public void setConsumptionPlan(ConsumptionPlan consumptionPlan)
	{
		this.consumptionPlan = consumptionPlan;
	}

	/**
	 * Changes only the numeric ID; the consumptionPlan reference is left as it was.
	 */
	public void setConsumptionPlanID(int consumptionPlanID)
	{
		this.consumptionPlanID = consumptionPlanID;
	}

	public void setDisplayMeasurementType(String displayMeasurementType)
	{
		this.displayMeasurementType = displayMeasurementType;
	}

	public void setEditedFlavor(Flavor editedFlavor)
	{
		this.editedFlavor = editedFlavor;
	}

	public void setFlavors(List<Flavor> flavors)
	{
		this.flavors = flavors;
	}

	public void setHLItem(boolean hLItem)
	{
		HLItem = hLItem;
	}

	/**
	 * Writes id alone; a later setItem overwrites it with the value parsed from item.
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Keeps id in step with item: "42" gives id 42, while "A42", " 42", null and "3000000000" all
	 * make parseInt throw, which sets id to 0.
	 */
	public void setItem(String item)
	{
		this.item = item;
		try
		{
			id = Integer.parseInt(item);
		}
		catch (Exception e)
		{
			// Catching every exception means any unparsable item, including null, maps to id 0
			// rather than failing the call.
			id = 0;
		}
	}

	public void setItemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}

	public void setMeasurementType(String measurementType)
	{
		this.measurementType = measurementType;
	}

	public void setOriginal(boolean original)
	{
		this.original = original;
	}

	public void setPinned(boolean pinned)
	{
		this.pinned = pinned;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public void setQuantity(float quantity)
	{
		this.quantity = quantity;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setSku(String sku)
	{
		this.sku = sku;
	}

	public void setTotalEarnBase(float totalEarnBase)
	{
		this.totalEarnBase = totalEarnBase;
	}

	public void setTotalVolume(float totalVolume)
	{
		this.totalVolume = totalVolume;
	}

	public void setUnitEarnBase(float unitEarnBase)
	{
		this.unitEarnBase = unitEarnBase;
	}

	public void setUnitPrice(float unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	public void setUnitRetailPrice(float unitRetailPrice)
	{
		this.unitRetailPrice = unitRetailPrice;
	}

	public void setUnitVolume(float unitVolume)
	{
		this.unitVolume = unitVolume;
	}

	public void setUnitVolumePoint(float unitVolumePoint)
	{
		this.unitVolumePoint = unitVolumePoint;
	}

	public void setYourPrice(float yourPrice)
	{
		this.yourPrice = yourPrice;
	}

	/**
	 * Returns the description, not the item key, and null when no description is set.
	 */
	@Override
	public String toString()
	{
		return itemDescription;
	}
	
	

}
