/*
 * Links one nutrition club to one operator with a role, as a row in the nutrition_club_operator
 * table. The club and operator are stored as foreign keys in nc_id and operator_id, and
 * foreignAutoRefresh makes ORMLite load both objects when the row is read. The three constants
 * hold those column names so that queries can use them instead of repeating the literals.
 */
package com.raldeto.mobile.android.ordering.model.member;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "nutrition_club_operator")
public class NutritionClubOperator {

    public static final String NUTRITION_CLUB_FIELD_NAME = "nc_id";
    public static final String OPERATOR_FIELD_NAME = "operator_id";
    public static final String OPERATOR_ROLE = "operator_role";

    /**
     * ORMLite assigns this on insert, so it reads 0 until the row is created, and it has no
     * setter.
     */
    @DatabaseField(generatedId = true)
    @SerializedName("Id")
    int id;

    @DatabaseField(columnName = NUTRITION_CLUB_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    @SerializedName("NutritionClub")
    NutritionClub nutritionClub;

    @DatabaseField(columnName = OPERATOR_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    @SerializedName("Operator")
    Operator operator;

    /**
     * With no SerializedName, Gson binds this from a key spelled operatorRole.
     */
    @DatabaseField(columnName = OPERATOR_ROLE)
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
