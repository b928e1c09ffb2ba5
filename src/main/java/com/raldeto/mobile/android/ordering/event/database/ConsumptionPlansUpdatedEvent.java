package com.raldeto.mobile.android.ordering.event.database;

// This class is used to notify that consumption plans have changed in the database
public class ConsumptionPlansUpdatedEvent {

    /**
     * Takes no arguments; the event carries no details of what changed.
     */
    public ConsumptionPlansUpdatedEvent() {

    }
}
