package com.raldeto.mobile.android.ordering.model.member;

import f6.DbTable;

import x5.DbField;

import z4.JsonName;

/**
 * Join row linking a nutrition club to an operator with a role. Both links are foreign columns
 * with foreignAutoRefresh set.
 */
@DbTable(tableName = "nutrition_club_operator")
public class NutritionClubOperator {

    /**
     * These column names are public so other code can use them, and changing a value renames the
     * column.
     */
    public static final String NUTRITION_CLUB_FIELD_NAME = "nc_id";
    public static final String OPERATOR_FIELD_NAME = "operator_id";
    public static final String OPERATOR_ROLE = "operator_role";

    /**
     * The id is generated, so there is no setter for it.
     */
    @DbField(generatedId = true)
    @JsonName("Id")
    int id;

    @DbField(columnName = NUTRITION_CLUB_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    @JsonName("NutritionClub")
    NutritionClub nutritionClub;

    @DbField(columnName = OPERATOR_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    @JsonName("Operator")
    Operator operator;

    @DbField(columnName = OPERATOR_ROLE)
    int operatorRole;

    public NutritionClubOperator() {
    }

    public int getId() {
        return id;
    }

    public NutritionClub getNutritionClub() {
        return nutritionClub;
    }

    public Operator getOperator() {
        return operator;
    }

    public int getOperatorRole() {
        return operatorRole;
    }

    public void setNutritionClub(NutritionClub nutritionClub) {
        this.nutritionClub = nutritionClub;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setOperatorRole(int operatorRole) {
        this.operatorRole = operatorRole;
    }
}
