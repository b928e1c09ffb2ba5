package com.raldeto.mobile.android.util;

import java.util.Locale;

public class StringUtil {

    //---------------------------------------------------------------------------------------------
    //
    //  Utility methods
    //
    //---------------------------------------------------------------------------------------------

    public static boolean hasLenght(String value) {
        // True only for non-null, non-empty strings; whitespace-only text counts as having length.
        return value != null && !value.isEmpty() ? true : false;
    }

    public static boolean hasLenght(Number value) {
        return value != null && !value.toString().isEmpty() ? true : false;
    }

    /**
     * Checks if the given Strings are valid numeric values. With two or more arguments all of them are checked
     * and a single combined boolean value is returned.
     *
     * @param values String with the values to be checked.
     * @return boolean value the combined result of the cheks. This example should return false: isNumberic("10", "dos", "tres", "4.4");
     */
    public static boolean isNumeric(String... values) {
        // A null or empty argument list gives false. The loop stops at the first value that
        // Double.parseDouble rejects, including null. Text such as "NaN" or "1e3" still passes.
        boolean result = values != null && values.length > 0 ? true : false;
        if (result) {
            for (int i = 0; i < values.length; i++) {
                try {
                    double d = Double.parseDouble(values[i]);
                    result &= true;
                } catch (NumberFormatException nfe) {
                    result &= false;
                    break;
                } catch (Exception e) {
                    result &= false;
                    break;
                }
            }
        }
        return result;
    }

    final public static String getLocaleCode(Locale locale) {
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Null, empty and the all-zero GUID string all count as a null id.
     */
    public static boolean isNullGuid(String id) {
        return !hasLenght(id) || id.equals("00000000-0000-0000-0000-000000000000") ? true : false;
    }
}
