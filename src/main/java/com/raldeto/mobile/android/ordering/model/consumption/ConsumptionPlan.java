/*
 * Holds one consumption plan: its stored and server-facing attributes, its catalogue items
 * (ConsumptionItem, with unit volumes and H&L flags) and its quantity lines (ConsumptionPlanItem).
 * updateVolume joins the two lists by item id to recompute planVolume, which getPlanVolume then
 * returns. The volume is therefore only current after updateVolume runs following a change to
 * either list. Plans sort by ascending position through compareTo. The added flags on plans, items
 * and lines feed the two ...Added filters.
 */
package com.raldeto.mobile.android.ordering.model.consumption;

import com.raldeto.mobile.android.ordering.model.member.NutritionClub;

import org.simpleframework.xml.Transient;

import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Plan read from and written to the consumption_plan table and exchanged with the server. Fields
 * without DatabaseField or SerializedName are kept only in memory.
 */
@DatabaseTable(tableName = "consumption_plan")
public class ConsumptionPlan implements Cloneable, Comparable<ConsumptionPlan> {

    /**
     * Kind of entry a plan stands for; the type field that holds it has no column and starts as
     * CONSUMPTION.
     */
    public enum Type {
        CONSUMPTION,
        CUSTOM_ITEM,
        LINK
    }

    /**
     * Primary key taken from the data as given (id = true, not generatedId), so it must be set
     * before the plan is stored.
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName(value = "Id")
    int id;
    @DatabaseField(columnName = "club_id")
    @SerializedName(value = "ClubId")
    String clubId;
    @DatabaseField(columnName = "title")
    @SerializedName(value = "Title")
    String title;
    @DatabaseField(columnName = "locale")
    @SerializedName(value = "Locale")
    String locale;
    @DatabaseField(columnName = "is_active")
    @SerializedName(value = "IsActive")
    boolean isActive;
    @DatabaseField(columnName = "image_url")
    @SerializedName(value = "ImageUrl")
    String imageUrl;
    @DatabaseField(columnName = "who_recommended")
    @SerializedName(value = "WhoRecommended")
    String whoRecommended;
    @DatabaseField(columnName = "plan_price")
    @SerializedName(value = "PlanPrice")
    float planPrice;
    @DatabaseField(columnName = "color_code")
    @SerializedName(value = "ColorCode")
    String colorCode;
    @DatabaseField(columnName = "member_id")
    @SerializedName(value = "MemberId")
    String memberId;
    @DatabaseField(columnName = "is_exclude_taxes")
    @SerializedName(value = "IsExcludeTaxes")
    boolean isExcludeTaxes;
    /**
     * Stored and sent as it is, but updateVolume overwrites it with a total computed from the two
     * item lists.
     */
    @DatabaseField(columnName = "plan_volume")
    @SerializedName(value = "PlanVolume")
    double planVolume;
    /**
     * Sort key used by compareTo.
     */
    @DatabaseField(columnName = "position")
    @SerializedName(value = "Position")
    int position;
    /**
     * This Transient is Simple XML's annotation; with no DatabaseField, ORMLite keeps no column
     * for the flag.
     */
    @Transient
    boolean added;

    /**
     * These four fields have no column, so plans loaded from the database start with these
     * defaults.
     */
    int adapterId = 0;
    float quantity = 0;
    boolean pinned = false;
    Type type = Type.CONSUMPTION;

    /**
     * ORMLite stores only the club's id in nutrition_club_id, and foreignAutoRefresh loads the
     * full NutritionClub from its table whenever a plan is queried.
     */
    @DatabaseField(columnName = "nutrition_club_id", foreign = true, foreignAutoRefresh = true)
    NutritionClub nutritionClub;
    /**
     * The JSON key ConsumptionPlanItems fills this ConsumptionItem list, not the
     * consumptionPlanItems field below.
     */
    @SerializedName(value = "ConsumptionPlanItems")
    List<ConsumptionItem> consumptionItems;
    /**
     * No annotation, so it is neither a column nor filled from the ConsumptionPlanItems key; it is
     * filled only through setConsumptionPlanItems.
     */
    List<ConsumptionPlanItem> consumptionPlanItems;

    /**
     * Get item by id.
     * @param id item id
     * @return {@link ConsumptionItem}
     */
    private ConsumptionItem getItemById(String id) {
        // A null item list yields null, which updateVolume treats as no match.
        if(consumptionItems != null) {

            for(ConsumptionItem item : consumptionItems) {
                // The first match wins, so with duplicate ids the earlier item is used; equals is
                // called on getItem(), which therefore must not be null.
                if(item.getItem().equals(id)) return item;
            }
        }

        return null;
    }

    /** Indicates if none of the plan's items are H&L items. */
    public boolean hasNotHLProducs() {
        // Counts the items that are not H&L and returns true only when that count equals the list
        // size; an empty list gives 0 == 0 and so true, while a null list gives false.
        int count = 0;
        if(consumptionItems != null) {
            for (ConsumptionItem item : consumptionItems) {
                if (!item.isHLItem())
                    count++;
            }
            if (count == consumptionItems.size())
                return true;
        }
        return false;
    }

    /**
     * Clones the current ConsumptionPlan.
     * @return {@link ConsumptionPlan}
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: both item lists and nutritionClub are shared with the
        // original.
        return super.clone();
    }

    /**
     * Get the volume of a plan (All items).
     * @return total volume of items
     */
    public double getPlanVolume() {
        return planVolume;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Sets the volume of the plan.
     *
     */
    public void updateVolume() {

        // Starts at zero, so a null list of lines sets the volume to 0 instead of keeping the old
        // value.
        double totalVolume = 0;

        if(consumptionPlanItems != null) {

            for (ConsumptionPlanItem consumptionPlanItem : consumptionPlanItems) {

                // Each line is matched to its catalogue item by consumptionItemId to get that
                // item's unit volume.
                ConsumptionItem item = getItemById(consumptionPlanItem.getConsumptionItemId());

                if (item != null) {
                    // A line with quantity 2 whose item has unit volume 1.5 adds 3.0; lines with
                    // no matching item add nothing.
                    totalVolume += (consumptionPlanItem.getQuantity() * item.getUnitVolume());
                }

            }
        }

        setPlanVolume(totalVolume);
    }

    public int getId() {
        return id;
    }

    public float getPlanPrice() {
        return planPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<ConsumptionItem> getConsumptionItems() {
        return consumptionItems;
    }

    public List<ConsumptionPlanItem> getConsumptionPlanItems() {
        return consumptionPlanItems;
    }

    public int getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(int adapterId) {
        this.adapterId = adapterId;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public List<ConsumptionItem> getConsumptionItemsAdded() {

        List<ConsumptionItem> list = new ArrayList<>();

        // Unlike getItemById, there is no null check, so consumptionItems must be set before this
        // is called.
        for(ConsumptionItem item: consumptionItems) {
            if(item.isAdded()){
                list.add(item);
            }
        }
        return list;
    }

    public List<ConsumptionPlanItem> getConsumptionPlanItemsAdded() {
        List<ConsumptionPlanItem> list = new ArrayList<>();

        // consumptionPlanItems must be set before this is called; lines are kept when their own
        // added flag is true.
        for(ConsumptionPlanItem item: consumptionPlanItems) {
            if(item.isAdded()){
                list.add(item);
            }
        }

        return list;
    }

    public String getWhoRecommended() {
        return whoRecommended;
    }

    public String getLocale() {
        return locale;
    }

    public NutritionClub getNutritionClub() {
        return nutritionClub;
    }

    public void setNutritionClub(NutritionClub nutritionClub) {
        this.nutritionClub = nutritionClub;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setConsumptionItems(List<ConsumptionItem> consumptionItems) {
        this.consumptionItems = consumptionItems;
    }

    public String getClubId() {
        return clubId;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isExcludeTaxes() {
        return isExcludeTaxes;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWhoRecommended(String whoRecommended) {
        this.whoRecommended = whoRecommended;
    }

    public void setPlanPrice(float planPrice) {
        this.planPrice = planPrice;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setExcludeTaxes(boolean excludeTaxes) {
        isExcludeTaxes = excludeTaxes;
    }

    public void setPlanVolume(double planVolume) {
        this.planVolume = planVolume;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setConsumptionPlanItems(List<ConsumptionPlanItem> consumptionPlanItems) {
        this.consumptionPlanItems = consumptionPlanItems;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public int compareTo(ConsumptionPlan another) {
        // Orders by ascending position: positions 3 and 1 give 2, so the plan at position 1 sorts
        // first.
        return this.getPosition() - another.getPosition();
    }
}
