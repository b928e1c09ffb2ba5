/*
 * Contract for loading capability definitions from JSON, evaluating a named capability against id
 * values to get an action string, and looking up its raw rules.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.model.capability.Rule;

import java.util.List;
import java.util.Map;

public interface CapabilitiesManager {
    void initData();
    void initData(String countriesJSON);
    String evaluateCapability(String name, String valueID,
                                          int id);
    String evaluateCapability(String name, Map<String, String> valueIDs);
    List<Rule> getCapabilityRules(String name);
}
