/*
 * Kotlin Function type for a one-argument operation on an untyped Object value.
 */
package app.function;

import kotlin.Function;

public interface UnaryFunction extends Function {
    Object apply(Object t);
}
