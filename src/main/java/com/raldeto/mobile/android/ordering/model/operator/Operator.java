package com.raldeto.mobile.android.ordering.model.operator;

/**
 * An operator as OperatorManager lists it, by name.
 */
public class Operator {

    String name;

    public void setName(String name) {
        this.name = name;
    }
}
