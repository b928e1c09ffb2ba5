/*
 * Describes one catalog product that Gson reads from JSON and ORMLite stores in the product table,
 * keyed by id. Each value passes through the same object unchanged, and no accessor converts,
 * validates or derives anything. Totals and per-serving figures are separate fields, so updating
 * one leaves the other as it was.
 */
package com.raldeto.mobile.android.ordering.model.catalog;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Catalog product. Every field carries an upper-camel key in SerializedName and a snake_case column name in
 * DatabaseField; keep the two names matching when adding a field.
 */
@DatabaseTable(tableName="product")
public class Product {
	
	/**
	 * Capitalized, unlike the other fields; setTypeCode assigns it without this because its
	 * parameter typeCode differs only in case.
	 */
	@SerializedName("TypeCode")
	@DatabaseField(columnName="type_code")
	int TypeCode;
	
	/**
	 * Held as one String; nothing here splits it into separate categories.
	 */
	@SerializedName("Categories")
	@DatabaseField(columnName="categories")
	String categories;
	
	@SerializedName("Currency")
	@DatabaseField(columnName="currency")
	String currency;

	@SerializedName("EarnBase")
	@DatabaseField(columnName="earn_base")
	float earnBase;

	/**
	 * Stored as received rather than computed from earnBase and totalServings, so setEarnBase does
	 * not update it.
	 */
	@SerializedName("EarnBasePerServing")
	@DatabaseField(columnName="earn_base_per_serving")
	float earnBasePerServing;

	@SerializedName("Locale")
	@DatabaseField(columnName="locale")
	String locale;
	
	/**
	 * Primitive, so a missing JSON key or setter call leaves false; the accessors drop the prefix,
	 * as isDiscontinued and setDiscontinued.
	 */
	@SerializedName("IsDiscontinued")
	@DatabaseField(columnName="is_discontinued")
	boolean isDiscontinued;
	
	/**
	 * Of all the fields, only this one has id=true in DatabaseField.
	 */
	@SerializedName("Id")
	@DatabaseField(columnName="id", id=true)
	String id;

	@SerializedName("Image")
	@DatabaseField(columnName="image")
	String image;	
	
	@SerializedName("Name")
	@DatabaseField(columnName="name")
	String name;

	/**
	 * Primitive float, so an absent key reads 0, not null, and cannot be told apart from a real
	 * zero price.
	 */
	@SerializedName("Price")
	@DatabaseField(columnName="price")
	float price;

	@SerializedName("PricePerServing")
	@DatabaseField(columnName="price_per_serving")
	float pricePerServing;
	
	@SerializedName("ServingType")
	@DatabaseField(columnName="serving_type")
	String servingType;
	
	@SerializedName("Sku")
	@DatabaseField(columnName="sku")
	String sku;
	
	@SerializedName("SkuName")
	@DatabaseField(columnName="sku_name")
	String skuName;	
	
	/**
	 * Both volume figures are kept as sent, like the price pair; neither is derived from the
	 * other.
	 */
	@SerializedName("VolumePoints")
	@DatabaseField(columnName="volume_points")
	float volumePoints;
	
	@SerializedName("VolumePointsPerServing")
	@DatabaseField(columnName="volume_points_per_serving")
	float volumePointsPerServing;

	@SerializedName("TotalServings")
	@DatabaseField(columnName="total_servings")
	float totalServings;

	
	/**
	 * ORMLite needs this no-arg constructor to build the rows it reads, and Gson also uses it
	 * before setting fields.
	 */
	public Product(){
		
	}


	public String getCategories() {
		return categories;
	}


	public String getCurrency() {
		return currency;
	}
	public float getEarnBase() {
		return earnBase;
	}

	public float getEarnBasePerServing() {
		return earnBasePerServing;
	}
	
	/**
	 * Returns the primary-key value, which is null until JSON or a setter supplies it.
	 */
	public String getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public String getName() {
		return name;
	}

	public float getPrice() {
		return price;
	}	

	public float getPricePerServing() {
		return pricePerServing;
	}	
	
	public String getServingType() {
		return servingType;
	}


	public String getSku() {
		return sku;
	}
	
	public String getSkuName() {
		return skuName;
	}


	public float getTotalServings() {
		return totalServings;
	}


	public int getTypeCode() {
		return TypeCode;
	}


	public float getVolumePoints() {
		return volumePoints;
	}
	
	public float getVolumePointsPerServing() {
		return volumePointsPerServing;
	}
	
	public boolean isDiscontinued() {
		return isDiscontinued;
	}
	
	public void setCategories(String categories) {
		this.categories = categories;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	/**
	 * Writes isDiscontinued; the setter name omits the Is prefix that the JSON key carries.
	 */
	public void setDiscontinued(boolean isDiscontinued) {
		this.isDiscontinued = isDiscontinued;
	}
	
	public void setEarnBase(float earnBase) {
		this.earnBase = earnBase;
	}
	
	public void setEarnBasePerServing(float earnBasePerServing) {
		this.earnBasePerServing = earnBasePerServing;
	}	

	public void setId(String id) {
		this.id = id;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}	
	
	public void setPricePerServing(float pricePerServing) {
		this.pricePerServing = pricePerServing;
	}
	
	public void setServingType(String servingType) {
		this.servingType = servingType;
	}

	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}	
	
	public void setTotalServings(float totalServings) {
		this.totalServings = totalServings;
	}

	public void setTypeCode(int typeCode) {
		TypeCode = typeCode;
	}

	public void setVolumePoints(float volumePoints) {
		this.volumePoints = volumePoints;
	}

	public void setVolumePointsPerServing(float volumePointsPerServing) {
		this.volumePointsPerServing = volumePointsPerServing;
	}

}
