package com.raldeto.mobile.android.ordering.event.database;

// This class is used to notify that nutrition clubs have been updated in the database
public class NutritionClubsUpdatedEvent {
    /**
     * No payload; receivers learn only that an update happened.
     */
    public NutritionClubsUpdatedEvent() {

    }
}
