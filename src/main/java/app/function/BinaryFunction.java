package app.function;

import app.lang.FunctionBase;

/**
 * Two-argument function over plain Objects, without generic types.
 */
public interface BinaryFunction extends FunctionBase {
    Object apply(Object t, Object u);
}
