package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Result;
import java.util.List;

/**
 * Validation errors the server returned for a saved customer (sticky until the form takes them).
 */
public class ValidationErrorsStikyEvent {

    List<Result> errors;

    public ValidationErrorsStikyEvent(List<Result> errors) {
        this.errors = errors;
    }

    public List<Result> getErrors() {
        return errors;
    }
}
