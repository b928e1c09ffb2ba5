/*
 * Lazily created single instance that loads per-country capability definitions and decides an
 * action string for a named capability. evaluateCapability finds the capability by
 * case-insensitive name, then validateRule walks its rule tree. The leaves compare entries of the
 * caller's name-to-value map with == or !=, and OR and AND nodes combine them. A passing check
 * returns the configured action and a failing one its opposite, such as show for hide. initData
 * must load data first; until then evaluation returns the marker no initialized.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.util.Log;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.capability.Capability;
import com.raldeto.mobile.android.ordering.model.capability.Rule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapabilitiesManagerImpl extends AbstractJsonManager<Capability> implements CapabilitiesManager {
    /**
     * Actions come in pairs that getOpositeAction maps to each other.
     */
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_HIDE = "hide";
    public static final String ACTION_ENABLE = "enable";
    public static final String ACTION_DISABLE = "disable";
    public static final String ACTION_ALLOW = "allow";
    public static final String ACTION_DENY = "deny";

    public static CapabilitiesManagerImpl instance;

    /**
     * Not synchronized; only the context from the first call is kept.
     */
    public static CapabilitiesManagerImpl getInstance(HlMainApplication context) {
        if (instance == null) {
            instance = new CapabilitiesManagerImpl(context);
        }
        return instance;
    }

    /**
     * A null left value never matches under either operator, so a key missing from valueIDs fails
     * both == and !=; any other operator gives false. Example: 5 and 5 with == gives true, with !=
     * false.
     */
    private boolean evaluateRelational(String value1, String value2, String operator) {
        if (operator.toLowerCase().equals("==")) {
            if (value1 != null && value1.equals(value2)) {
                return true;
            }
        } else if (operator.toLowerCase().equals("!=")) {
            if (value1 != null && !value1.equals(value2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching is case-insensitive; an unknown action yields null, which evaluateCapability
     * returns as is.
     */
    private String getOpositeAction(String action) {
        if (action.toLowerCase().equals(ACTION_SHOW)) {
            return ACTION_HIDE;
        } else if (action.toLowerCase().equals(ACTION_HIDE)) {
            return ACTION_SHOW;
        } else if (action.toLowerCase().equals(ACTION_ENABLE)) {
            return ACTION_DISABLE;
        } else if (action.toLowerCase().equals(ACTION_DISABLE)) {
            return ACTION_ENABLE;
        } else if (action.toLowerCase().equals(ACTION_ALLOW)) {
            return ACTION_DENY;
        } else if (action.toLowerCase().equals(ACTION_DENY)) {
            return ACTION_ALLOW;
        } else {
            return null;
        }
    }

    /**
     * Case-sensitive: lower-case or and and are treated as relational operators, which
     * evaluateRelational then answers false.
     */
    private boolean isLogical(String operator) {
        if (operator.equals("OR") || operator.equals("AND")) {
            return true;
        }
        return false;
    }

    /**
     * A null condition means OR. Under OR the first true leaf wins. Under AND the first false leaf
     * loses. A nested logical child counts like a leaf, using its own result. An empty rule list
     * gives false for OR and true for AND.
     */
    private boolean validateRule(Rule rule, String condition, Map<String, String> valueIDs) {
        if (condition == null) {
            condition = "OR";
        }
        if (isLogical(condition)) {
            if (condition.equals("OR")) {
                for (Rule currentRule : rule.getRules()) {
                    if (isLogical(currentRule.getCondition())) {
                        if (validateRule(currentRule, currentRule.getCondition(), valueIDs)) {
                            return true;
                        }
                    } else {
                        // A leaf looks up valueIDs by its own name and compares that value with
                        // its own value, using its condition as operator; e.g. name size, value 7,
                        // condition ==, with {size=7} gives true.
                        if (evaluateRelational(valueIDs.get(currentRule.getName()), currentRule.getValue(), currentRule.getCondition())) {
                            return true;
                        }
                    }
                }
            } else {
                for (Rule currentRule : rule.getRules()) {
                    if (isLogical(currentRule.getCondition())) {
                        if (!validateRule(currentRule, currentRule.getCondition(), valueIDs)) {
                            return false;
                        }
                    } else {
                        if (!evaluateRelational(valueIDs.get(currentRule.getName()), currentRule.getValue(), currentRule.getCondition())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } else {
            // A non-logical condition at the top level makes the rule itself a leaf.
            if (evaluateRelational(valueIDs.get(rule.getName()), rule.getValue(), condition)) {
                return true;
            }
        }
        return false;
    }

    private CapabilitiesManagerImpl(HlMainApplication context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData(Capability.class);
    }

    @Override
    public void initData(String json) {
        super.initData(Capability.class, json);
    }

    @Override
    public String getFile() {
        // Chooses the asset by the locale's country code, e.g. country MX gives
        // capabilities/capability_MX.json, which initData then lower-cases.
        return "capabilities/capability_" + context.getLocale().getCountry() + ".json";
    }

    @Override
    public String evaluateCapability(String name, String valueID, int id) {
        Map<String, String> valueIDs = new HashMap<>();
        try {
            // valueID becomes the key and id its decimal string, e.g. ("size", 3) gives {size=3}.
            valueIDs.put(valueID, Integer.toString(id));
        } catch (Exception e) {
            Log.e("CapabilitiesManagerImpl", "Error to convert model from int to String");
            return "uknown";
        }
        return evaluateCapability(name, valueIDs);
    }

    @Override
    public List<Rule> getCapabilityRules(String name) {
        // Uses the same case-insensitive first-match lookup as evaluateCapability; returns null
        // when data is unloaded or no name matches.
        if (data != null) {
            for (Capability currentCapability : data) {
                if (currentCapability.getName().toLowerCase().equals(name.toLowerCase())) {
                    return currentCapability.getRules();
                }
            }
        }
        return null;
    }

    @Override
    public String evaluateCapability(String name, Map<String, String> valueIDs) {
        if (data != null) {
            for (Capability currentCapability : data) {
                if (currentCapability.getName().toLowerCase().equals(name.toLowerCase())) {
                    if (currentCapability.getRules() != null) {
                        // Only the first rule decides, because the loop returns on both outcomes;
                        // with an empty rule list the search moves on to the next capability.
                        for (Rule currentRule : currentCapability.getRules()) {
                            if (validateRule(currentRule, currentRule.getCondition(), valueIDs)) {
                                return currentCapability.getAction();
                            } else {
                                return getOpositeAction(currentCapability.getAction());
                            }
                        }
                    } else {
                        // A capability with no rule list always yields its configured action.
                        return currentCapability.getAction();
                    }
                }
            }
        }
        // Also returned when no capability matches the name, or the match has an empty rule list,
        // so the marker does not prove data is unloaded.
        return "no initialized";
    }
}
