package app.function;

import app.lang.FunctionBase;

/**
 * One-argument function from Object to Object, without generic types.
 */
public interface UnaryFunction extends FunctionBase {
    Object apply(Object t);
}
