package com.raldeto.mobile.android.models;

/**
 * The authenticated user kept in the session: the member id and the names.
 */
public class User {

    private String id;
    private String firstName;
    private String lastName;

    public User() {
    }

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
