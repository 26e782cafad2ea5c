/*
 * Walks the cause chain to its deepest cause and returns null when there is no cause.
 */
package app.image2

fun Exception.rootCause(): Throwable? {
    var rootCause:Throwable? = this.cause
    while (rootCause?.cause != null && rootCause.cause != rootCause)
        rootCause = rootCause.cause
    return rootCause
}
