/*
 * Kotlin Function type for a four-argument operation on untyped Object values.
 */
package app.function;

import kotlin.Function;

public interface QuaternaryFunction extends Function {
    Object apply(Object t, Object u, Object v, Object x);
}
