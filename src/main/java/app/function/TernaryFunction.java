package app.function;

import app.lang.FunctionBase;

/**
 * Three-argument function over plain Objects, without generic types.
 */
public interface TernaryFunction extends FunctionBase {
    Object apply(Object t, Object u, Object v);
}
