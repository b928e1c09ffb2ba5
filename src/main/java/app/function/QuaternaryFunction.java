package app.function;

import app.lang.FunctionBase;

/**
 * Four-argument function over plain Objects, without generic types.
 */
public interface QuaternaryFunction extends FunctionBase {
    Object apply(Object t, Object u, Object v, Object x);
}
