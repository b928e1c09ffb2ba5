package com.raldeto.mobile.android.ordering.model.contact;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A state of the customer address form, stored in the catalog database from states_us.json:
 * value is its code (the table's id), displayName the text of the spinner. Two States with the
 * same code are equal, so the form finds a stored state in its list.
 */
@DatabaseTable(tableName = "state")
public class State {

    @DatabaseField(columnName = "value", id = true)
    String value;

    @DatabaseField(columnName = "display_name")
    String displayName;

    public String getValue() {
        return value;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof State && value != null && value.equals(((State) other).value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
