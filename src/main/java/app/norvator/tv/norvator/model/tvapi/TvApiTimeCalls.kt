package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.utils.currentTvApiTime

/** Function forms of the time values in TvApiTime.kt, for the callers that use them. */
fun getNow(): Long = currentTvApiTime

fun getNowInTvApiDateFormat(): String = nowInTvApiDateFormat

fun timeInMillis(date: String): Long = date.timeInMillis()

fun NorvatorError.getSsoTokenStrategy() = ssoTokenStrategy

/** Extension form of [toDeletableType]. */
fun String.toDeletableType(): DeletableType? = toDeletableType(this)
