/*
 * Keeps one shared object that loads input-validation rules from a JSON asset chosen by the device
 * locale's country and parses them with Gson into JsonValidation. The rules form nested maps,
 * section to subsection to a rule holding regex, min, max and required. The setter methods attach
 * input filters built from a rule, and validate and validateValues check text and report through
 * EditText.setError. When a section or subsection has no rule, the setters do nothing and validate
 * returns true.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.JsonValidation;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;
import com.raldeto.mobile.android.ordering.util.TwoDecimalPlaces;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidationManagerImpl implements InputValidationManager {

    /**
     * Shared by getInstance and getTestInstance, so whichever of them runs first sets the context
     * used from then on.
     */
    static InputValidationManagerImpl instance;

    Context context;

    JsonValidation jsonValidation;
    private Pattern pattern;
    private Matcher matcher;

    private InputValidationManagerImpl(Context ctx) {
        context = ctx;
        // The file name follows the locale country, for example "MX" gives
        // "input-validators/input_validation_MX.json".
        String jsonString = AssetsUtil.loadJSONFromAsset(context, "input-validators/input_validation_"+getCountry()+".json");
        jsonValidation = new GsonBuilder().create().fromJson(jsonString, JsonValidation.class);
    }

    private String getCountry() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country;
    }

    public static InputValidationManagerImpl getInstance(HlMainApplication context) {
        if (instance == null) {
            instance = new InputValidationManagerImpl(context);
        }
        return instance;
    }

    /**
     * Accepts any Context, but still fills the same static field, so it returns the existing
     * object if one was already built.
     */
    public static InputValidationManagerImpl getTestInstance(Context context) {
        if (instance == null) {
            instance = new InputValidationManagerImpl(context);
        }
        return instance;
    }

    public void refreshValidatorData() {
        String jsonString = AssetsUtil.loadJSONFromAsset(context, "input-validators/input_validation_"+getCountry()+".json");
        jsonValidation = new GsonBuilder().create().fromJson(jsonString, JsonValidation.class);
    }

    /**
     * Replaces the rules with those from any asset path until the next reload.
     */
    public void refreshValidatorData(String fileName) {
        String jsonString = AssetsUtil.loadJSONFromAsset(context, fileName);
        jsonValidation = new GsonBuilder().create().fromJson(jsonString, JsonValidation.class);
    }

    /**
     * Replaces all of the field's existing filters with a single length limit taken from the
     * rule's "max", for example 10.0 gives at most 10 characters.
     */
    @Override
    public void setEditTextValidation(EditText editText, String section, String subsection) {
        Map<String, Object> map = jsonValidation.getInputValidations();
        Map<String,Object> childMap = (Map<String, Object>) map.get(section);

        Map<String,Object> fieldRule = null;
        if (childMap != null) {
            fieldRule = (Map<String, Object>) childMap.get(subsection);
            if (fieldRule != null) {
                // Gson stores JSON numbers in untyped maps as Double, so the value is cast to
                // Double and truncated to an int. The rule must contain "max".
                int max = ((Double) fieldRule.get("max")).intValue();
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
            }
        }
    }

    @Override
    public void setEditTextValidationDecimal(EditText editText, String section, String subsection) {
        Map<String, Object> map = jsonValidation.getInputValidations();
        Map<String,Object> childMap = (Map<String, Object>) map.get(section);

        Map<String,Object> fieldRule = null;
        if (childMap != null) {
            fieldRule = (Map<String, Object>) childMap.get(subsection);
            if (fieldRule != null) {
                int max = ((Double) fieldRule.get("max")).intValue();
                // Same as setEditTextValidation, with a TwoDecimalPlaces filter added after the
                // length limit.
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max), new TwoDecimalPlaces() });
            }
        }
    }

    /**
     * Stops at the first failed check, sets an error message on the field and returns false. An
     * empty required field fails. The min and max length limits apply only to required fields. The
     * regex applies to any non-empty text, so an empty optional field passes. Example: required,
     * min 3, "ab" fails on length, while the same text in an optional field is checked by the
     * regex alone.
     */
    @Override
    public boolean validate(EditText editText, String section, String subsection) {
        String regex;
        int min;
        int max;
        boolean required;

        Map<String, Object> map = jsonValidation.getInputValidations();
        Map<String,Object> childMap = (Map<String, Object>) map.get(section);

        Map<String,Object> fieldRule = null;
        if (childMap != null) {
            fieldRule = (Map<String, Object>) childMap.get(subsection);
            if (fieldRule != null) {
                regex = (String) fieldRule.get("regex");
                min = ((Double)fieldRule.get("min")).intValue();
                max = ((Double)fieldRule.get("max")).intValue();
                // A rule used here must contain all four keys, regex, min, max and required.
                required = (Boolean) fieldRule.get("required");
            } else {
                return true;
            }
        } else {
            return true;
        }

        if (required && editText.getText().length() == 0) {
            editText.setError(context.getString(R.string.error_validation_required));
            return false;
        }

        if (editText.getText().length() > 0) {
            if (required && editText.getText().length() < min) {
                editText.setError(context.getString(R.string.error_validation_invalid));
                return false;
            }
            if (required && editText.getText().length() > max) {
                editText.setError(context.getString(R.string.error_validation_invalid));
                return false;
            }
            // matches() needs the whole text to fit the pattern, not just part of it.
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(editText.getText().toString());
            if (!matcher.matches()) {
                editText.setError(context.getString(R.string.error_validation_invalid));
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean validateValues(EditText editText, String section, String subsection, Float max) {

        float amount;
        try {
            amount = Float.valueOf(editText.getText().toString());
        } catch (NumberFormatException e) {
            editText.setError(context.getString(R.string.error_validation_invalid));
            return false;
        }

        if (amount < max) {
            editText.setError(context.getString(R.string.error_validation_custom_value));
            return false;
        }
        return true;
    }
}
