package com.raldeto.mobile.android.ordering.manager.data;

import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;

import java.util.List;

/**
 * Manager that handles {@link NutritionClub} model objects.
 *
 */
public interface NutritionClubsManager {

    /**
     * Get a complete list of {@link NutritionClub}s.
     *
     * @return {@link java.util.List} of {@link NutritionClub}s.
     */
    List<NutritionClub> get();

    /**
     * Get a {@link NutritionClub} corresponding to an nutrition club ID.
     *
     * @param id of the nutrition club.
     * @return The {@link NutritionClub} matching the ID.
     */
    NutritionClub getById(String id);

    /**
     * Get a {@link com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp}
     * corresponding to the club selected.
     * @return {@link com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp}.
     */
    ClubReceiptProfileResp getClubReceiptProfileResp();

    /**
     * Get a {@link ClubSettings}
     * corresponding to the club selected.
     * @return {@link ClubSettings}.
     */
    ClubSettings getClubSettings();

    /**
     * Get current nutrition club selected.
     *
     * @return The nutrition club ID.
     */
    String getNcSelected();

    /**
     * Get {@link com.raldeto.mobile.android.ordering.model.member.Operator} corresponding to an operator ID.
     *
     * @param id of the operator.
     * @return The {@link com.raldeto.mobile.android.ordering.model.member.Operator} matching the ID.
     */
    Operator getOperatorById(String id);

    /**
     * Get {@link com.raldeto.mobile.android.ordering.model.member.Operator} corresponding to an operator position.
     *
     * @param pos of the operator selected.
     * @return The {@link com.raldeto.mobile.android.ordering.model.member.Operator} matching the position.
     */
    Operator getOperatorByPos(int pos);

    /**
     * Get a List with all the {@link com.raldeto.mobile.android.ordering.model.member.Operator} assigned to
     * a nutrition club.
     *
     * @param ncId ID of the nutrition club.
     * @return The {@link java.util.List} of {@link com.raldeto.mobile.android.ordering.model.member.Operator}.
     */
    List<Operator> getOperators(String ncId);

    /**
     * Get the owner of the nutrition club.
     * @param ncId of the club. If is null, nutrition club selected is going to be used.
     *
     * @return The {@link com.raldeto.mobile.android.ordering.model.member.Operator} matching the ID.
     */
    Operator getOwnerByNcId(String ncId);

    /**
     * Set current selected nutrition club id.
     * @param ncId to set as current nutrition club selected.
     */
    void setNcSelected(String ncId);

    /**
     * Trigger an synchronization with the web service to retrieve the nutrition club objects.
     *
     * @param showDialogError Indicates if dialog errors should be shown or not
     */
    void sync(boolean showDialogError);

}
