package com.raldeto.mobile.android.ordering.model.catalog;

import f6.a_2;

import x5.e_2;

import z4.c_2;

/**
 * Catalog product. Every field carries an upper-camel key in c_2 and a snake_case column name in
 * e_2; keep the two names matching when adding a field.
 */
@a_2(tableName="product")
public class Product {
	
	/**
	 * This is the only field whose name starts with a capital letter. For that reason setTypeCode
	 * assigns it without "this.".
	 */
	@c_2("TypeCode")
	@e_2(columnName="type_code")
	int TypeCode;
	
	@c_2("Categories")
	@e_2(columnName="categories")
	String categories;
	
	@c_2("Currency")
	@e_2(columnName="currency")
	String currency;

	@c_2("EarnBase")
	@e_2(columnName="earn_base")
	float earnBase;

	/**
	 * The per-serving values are stored as given. Nothing here derives them from the totals or
	 * from totalServings.
	 */
	@c_2("EarnBasePerServing")
	@e_2(columnName="earn_base_per_serving")
	float earnBasePerServing;

	@c_2("Locale")
	@e_2(columnName="locale")
	String locale;
	
	/**
	 * The getter is isDiscontinued() and the setter is setDiscontinued(boolean).
	 */
	@c_2("IsDiscontinued")
	@e_2(columnName="is_discontinued")
	boolean isDiscontinued;
	
	/**
	 * Of all the fields, only this one has id=true in e_2.
	 */
	@c_2("Id")
	@e_2(columnName="id", id=true)
	String id;

	@c_2("Image")
	@e_2(columnName="image")
	String image;	
	
	@c_2("Name")
	@e_2(columnName="name")
	String name;

	/**
	 * The floats are primitives, so a missing value reads as 0 rather than null.
	 */
	@c_2("Price")
	@e_2(columnName="price")
	float price;

	@c_2("PricePerServing")
	@e_2(columnName="price_per_serving")
	float pricePerServing;
	
	@c_2("ServingType")
	@e_2(columnName="serving_type")
	String servingType;
	
	@c_2("Sku")
	@e_2(columnName="sku")
	String sku;
	
	@c_2("SkuName")
	@e_2(columnName="sku_name")
	String skuName;	
	
	@c_2("VolumePoints")
	@e_2(columnName="volume_points")
	float volumePoints;
	
	@c_2("VolumePointsPerServing")
	@e_2(columnName="volume_points_per_serving")
	float volumePointsPerServing;

	@c_2("TotalServings")
	@e_2(columnName="total_servings")
	float totalServings;

	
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
