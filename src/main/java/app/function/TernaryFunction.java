/*
 * Kotlin Function type for a three-argument operation on untyped Object values.
 */
package app.function;

import kotlin.Function;

public interface TernaryFunction extends Function {
    Object apply(Object t, Object u, Object v);
}
