package com.raldeto.mobile.android.ordering.model.consumption;

import com.raldeto.mobile.android.ordering.model.member.NutritionClub;

import parser.TrackTwoParser;

import table.DbTable;

import java.util.ArrayList;
import java.util.List;

import column.DbColumn;

import serialization.SerializedField;

/**
 * Plan read from and written to the consumption_plan table and exchanged with the server. Fields
 * without DbColumn or SerializedField are kept only in memory.
 */
@DbTable(tableName = "consumption_plan")
public class ConsumptionPlan implements Cloneable, Comparable<ConsumptionPlan> {

    public enum Type {
        CONSUMPTION,
        CUSTOM_ITEM,
        LINK
    }

    /**
     * The id is supplied from outside, not generated, unlike ConsumptionPlanItem's.
     */
    @DbColumn(columnName = "id", id = true)
    @SerializedField(value = "Id")
    int id;
    @DbColumn(columnName = "club_id")
    @SerializedField(value = "ClubId")
    String clubId;
    @DbColumn(columnName = "title")
    @SerializedField(value = "Title")
    String title;
    @DbColumn(columnName = "locale")
    @SerializedField(value = "Locale")
    String locale;
    @DbColumn(columnName = "is_active")
    @SerializedField(value = "IsActive")
    boolean isActive;
    @DbColumn(columnName = "image_url")
    @SerializedField(value = "ImageUrl")
    String imageUrl;
    @DbColumn(columnName = "who_recommended")
    @SerializedField(value = "WhoRecommended")
    String whoRecommended;
    /**
     * planVolume is stored as given and is overwritten only by updateVolume or setPlanVolume.
     */
    @DbColumn(columnName = "plan_price")
    @SerializedField(value = "PlanPrice")
    float planPrice;
    @DbColumn(columnName = "color_code")
    @SerializedField(value = "ColorCode")
    String colorCode;
    @DbColumn(columnName = "member_id")
    @SerializedField(value = "MemberId")
    String memberId;
    @DbColumn(columnName = "is_exclude_taxes")
    @SerializedField(value = "IsExcludeTaxes")
    boolean isExcludeTaxes;
    @DbColumn(columnName = "plan_volume")
    @SerializedField(value = "PlanVolume")
    double planVolume;
    @DbColumn(columnName = "position")
    @SerializedField(value = "Position")
    int position;
    @TrackTwoParser
    boolean added;

    /**
     * adapterId, quantity, pinned and type are never persisted or serialized, so a plan loaded
     * again starts with these defaults.
     */
    int adapterId = 0;
    float quantity = 0;
    boolean pinned = false;
    Type type = Type.CONSUMPTION;

    @DbColumn(columnName = "nutrition_club_id", foreign = true, foreignAutoRefresh = true)
    NutritionClub nutritionClub;
    /**
     * The serialized key ConsumptionPlanItems fills this list of ConsumptionItem, not
     * consumptionPlanItems below.
     */
    @SerializedField(value = "ConsumptionPlanItems")
    List<ConsumptionItem> consumptionItems;
    /**
     * Has no annotations, so it is filled only through setConsumptionPlanItems.
     */
    List<ConsumptionPlanItem> consumptionPlanItems;

    /**
     * Get item by id.
     * @param id item id
     * @return {@link ConsumptionItem}
     */
    private ConsumptionItem getItemById(String id) {
        if(consumptionItems != null) {

            for(ConsumptionItem item : consumptionItems) {
                if(item.getItem().equals(id)) return item;
            }
        }

        return null;
    }

    /** Indicates if none of the plan's items are H&L items. */
    public boolean hasNotHLProducs() {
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

        double totalVolume = 0;

        if(consumptionPlanItems != null) {

            for (ConsumptionPlanItem consumptionPlanItem : consumptionPlanItems) {

                ConsumptionItem item = getItemById(consumptionPlanItem.getConsumptionItemId());

                if (item != null) {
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

        for(ConsumptionItem item: consumptionItems) {
            if(item.isAdded()){
                list.add(item);
            }
        }
        return list;
    }

    public List<ConsumptionPlanItem> getConsumptionPlanItemsAdded() {
        // Requires consumptionPlanItems to be non-null.
        List<ConsumptionPlanItem> list = new ArrayList<>();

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
        return this.getPosition() - another.getPosition();
    }
}
