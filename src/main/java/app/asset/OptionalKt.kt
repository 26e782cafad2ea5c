package app.asset

/**
 * Converts an nullable instance to Optional type.
 * @return [Optional.Some] instance when [T] isn't null or [Optional.None]
 *  when is null.
 */
fun <T> T?.toOptional() = Optional.of(this)
