/*
 * Contract for consumption plans: syncing a club's plans, reading them all, by club id or by
 * search text, positional access for list views, reordering, and appending extra entries.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;

import java.util.List;

public interface ConsumptionPlansManager {

    void sync(NutritionClub nutritionClub);

    List<ConsumptionPlan> get();

    List<ConsumptionPlan> getBySearch(String search);

    int getCount();

    ConsumptionPlan getItem(int position);

    int getPosition(ConsumptionPlan consumptionPlan);

    String getTextToSearch();

    void setTextToSearch(String textToSearch);

    void moveItem(int srcPosition, int destPosition);

    List<ConsumptionPlan> getByNcId(String ncId);

    void addExtraItems();
}
