/*
 * Kotlin Function type for a two-argument operation on untyped Object values.
 */
package app.function;

import kotlin.Function;

public interface BinaryFunction extends Function {
    Object apply(Object t, Object u);
}
