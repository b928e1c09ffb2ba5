package com.raldeto.mobile.android.ordering.model.consumption;

import e9.q_2;

import f6.a_2;

import java.util.List;

import x5.e_2;

import z4.c_2;

/**
 * A consumption line item. The fields without a c_2 key (added, id, editedFlavor, flavors, pinned,
 * adapterId) hold local state only.
 */
@a_2(tableName="consumption_item")
public class ConsumptionItem
{

	boolean added;

	/**
	 * Has a column but no c_2 key. consumptionPlanID below is the reverse: a c_2 key but no
	 * column.
	 */
	@e_2(columnName="plan_id", foreign=true)
	ConsumptionPlan consumptionPlan;

	@c_2("ConsumptionPlanID")
	int consumptionPlanID = 0;

	@c_2("DisplayMeasurementType")
	@e_2(columnName="display_measurement_type")
	String displayMeasurementType;

	Flavor editedFlavor;
	List<Flavor> flavors;

	/**
	 * Derived from item in setItem, and it is also the value hashCode returns.
	 */
	int id;

	@c_2("IsHLItem")
	@e_2(columnName="hl_item")
	boolean HLItem;

	/**
	 * equals compares this field only.
	 */
	@c_2("Item")
	@e_2(columnName="item", id=true)
	String item;

	@c_2("ItemDescription")
	@e_2(columnName="item_description")
	String itemDescription;

	@c_2("MeasurementType")
	@e_2(columnName="measurement_type")
	String measurementType;

	/**
	 * Starts as true, unlike the other booleans.
	 */
	@c_2("IsOriginal")
	@e_2(columnName="original")
	boolean original = true;

	@c_2("ProductName")
	@e_2(columnName="product_name")
	String productName;

	/**
	 * Not a column, so it is not among the values stored under e_2 names.
	 */
	@c_2("Quantity")
	float quantity = 0.00000f;

	@q_2
	boolean selected;

	@c_2("Sku")
	@e_2(columnName="sku")
	String sku;

	@c_2("TotalEarnBase")
	float totalEarnBase = 0.00000f;

	@c_2("TotalVolume")
	float totalVolume = 0.00000f;

	@c_2("UnitEarnBase")
	float unitEarnBase = 0.00000f;

	@c_2("UnitPrice")
	@e_2(columnName="unit_price")
	float unitPrice;

	@c_2("UnitRetailPrice")
	float unitRetailPrice = 0.00000f;

	@c_2("UnitVolume")
	@e_2(columnName="unit_volume")
	float unitVolume = 0.00000f;

	@c_2("UnitVolumePoint")
	float unitVolumePoint = 0.00000f;

	@c_2("YourPrice")
	float yourPrice = 0.00000f;

	//Aux field.
	boolean pinned = false;
	int adapterId = 0;

	public ConsumptionItem()
	{
		super();
	}

	/**
	 * Calls super() and assigns none of its arguments, so every field keeps its default.
	 */
	public ConsumptionItem(int id, String item, String itemDescription, float unitPrice)
	{
		super();
	}

	/**
	 * Two items are equal when their item strings are equal. Two null items also count as equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof ConsumptionItem)
		{
			ConsumptionItem rhs = (ConsumptionItem)obj;
			String otherItem = rhs.getItem();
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
	 * Returns id, which setItem keeps in step with item, so items equal by item share a hash code.
	 */
	@Override
	public int hashCode()
	{
		return getId();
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

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Sets item and derives id from it. For example, "00123" gives 123. "A12", an empty string or
	 * null gives 0, because the parse throws and any exception is caught.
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
	 * Returns itemDescription, which may be null.
	 */
	@Override
	public String toString()
	{
		return itemDescription;
	}
	
	

}
