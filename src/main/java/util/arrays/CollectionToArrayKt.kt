/*
 * Copies a collection's elements into a new array or the caller's array. Both functions size the
 * array from the reported size and fill it from the iterator, trimming if the iterator ends early
 * and growing by about half if it yields more.
 */
package util.arrays

import java.util.Arrays

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY

    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY

    // For example, a reported size of 4 that yields 5 elements grows the array to (4*3+1)>>>1 = 6,
    // and the result is trimmed to 5.
    var array: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        array[i++] = iterator.next()
        if (i < array.size) {
            if (!iterator.hasNext()) return array.copyOf(i)
        } else if (iterator.hasNext()) {
            // grow by about half when the collection has more elements than its size reported
            val grow = (i * 3 + 1).ushr(1)
            // When i*3+1 wraps past 32 bits, grow falls to i or below, so the length is capped at
            // Int.MAX_VALUE - 2.
            val target = if (grow <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            } else {
                grow
            }
            array = array.copyOf(target)
        } else {
            return array
        }
    }
}

fun <T> Collection<T>.toTypedArray(array: Array<T>): Array<T> {
    val size = size
    var i = 0
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }

    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }

    // The caller's array is reused if the reported size fits; otherwise reflection builds one of
    // the same component type.
    @Suppress("UNCHECKED_CAST")
    var result: Array<T> = if (size <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(
            array.javaClass.componentType as Class<T>,
            size
        ) as Array<T>
    }
    while (true) {
        result[i++] = iterator.next()
        if (i < result.size) {
            if (!iterator.hasNext()) {
                // A null right after the last element marks where the copied elements end in the
                // caller's array.
                if (result === array) {
                    @Suppress("UNCHECKED_CAST")
                    array[i] = null as T
                    return array
                }
                return Arrays.copyOf(result, i)
            }
        } else if (iterator.hasNext()) {
            // grow by about half when the collection has more elements than its size reported
            val grow = (i * 3 + 1).ushr(1)
            val target = if (grow <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            } else {
                grow
            }
            result = Arrays.copyOf(result, target)
        } else {
            return result
        }
    }
}
