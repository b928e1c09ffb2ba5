package com.raldeto.mobile.android.ordering.model.capability;

import java.util.List;

/**
 * A rule of a capability. A relational rule compares the value given for name with value by its
 * condition; a logical rule joins its own rules by its condition ("AND", "OR").
 */
public class Rule {

    String name;
    String value;
    String condition;
    List<Rule> rules;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCondition() {
        return condition;
    }

    public List<Rule> getRules() {
        return rules;
    }
}
