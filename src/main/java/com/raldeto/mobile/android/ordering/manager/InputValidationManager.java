/*
 * Declares how EditText fields receive length or decimal input filters and how their text is
 * checked against rules looked up by section and subsection, plus a rule reload.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.widget.EditText;

public interface InputValidationManager {


    void setEditTextValidation(EditText editText, String section, String subsection);
    void setEditTextValidationDecimal(EditText editText, String section, String subsection);

    boolean validate(EditText editText, String section, String subsection);

    boolean validateValues(EditText editText, String section, String field, Float max);

    void refreshValidatorData();
}
