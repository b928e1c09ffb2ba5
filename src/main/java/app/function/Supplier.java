/*
 * Kotlin Function type that produces an untyped Object value without arguments.
 */
package app.function;

import kotlin.Function;

public interface Supplier extends Function {
    Object get();
}
