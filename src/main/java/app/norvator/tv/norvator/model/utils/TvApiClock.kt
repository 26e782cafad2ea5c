package app.norvator.tv.norvator.model.utils

/** The clock all TV API times are compared against. */
val currentTvApiTime: Long get() = System.currentTimeMillis()
