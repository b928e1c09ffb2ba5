/*
 * Pairs an error string with a list of nutrition clubs; neither is checked, and both stay null
 * until set.
 */
package com.raldeto.mobile.android.ordering.model.member;

import java.util.List;

public class NutritionClubData {

    String error;

    List<NutritionClub> nutritionClubs;

    public String getError() {
        return error;
    }

    public List<NutritionClub> getNutritionClubs() {
        return nutritionClubs;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setNutritionClubs(List<NutritionClub> nutritionClubs) {
        this.nutritionClubs = nutritionClubs;
    }
}
