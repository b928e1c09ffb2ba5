package app.function;

import app.lang.FunctionBase;

/**
 * Zero-argument function with an untyped Object result.
 */
public interface Supplier extends FunctionBase {
    Object get();
}
