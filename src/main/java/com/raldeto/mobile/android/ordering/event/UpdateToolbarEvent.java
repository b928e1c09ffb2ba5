package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires from the "Get started" fragment to update the toolbar name on the upper right side of the screen.
 */
public class UpdateToolbarEvent {
    String title;
    boolean isNutritionClub;

    /**
     * Title and club flag are fixed at construction; there are no setters to change them.
     */
    public UpdateToolbarEvent(String title, boolean isNutritionClub) {
        this.title = title;
        this.isNutritionClub = isNutritionClub;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNutritionClub() {
        return isNutritionClub;
    }
}
