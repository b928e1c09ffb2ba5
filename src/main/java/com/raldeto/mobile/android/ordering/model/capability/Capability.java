package com.raldeto.mobile.android.ordering.model.capability;

import java.util.List;

/**
 * One capability of the capabilities asset: its name, the action it gives ("show", "hide", ...)
 * when its rules hold, and the rules.
 */
public class Capability {

    String name;
    String action;
    List<Rule> rules;

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public List<Rule> getRules() {
        return rules;
    }
}
