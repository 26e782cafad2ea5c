/*
 * Single-method contract for turning a value of type T into a U.
 */
package screenutils

interface Converter<T, U> {

    fun convert(t: T): U
}
