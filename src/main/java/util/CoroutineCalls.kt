package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlin.coroutines.coroutineContext

/** A scope on the calling coroutine's context: what it launches ends with the caller. */
suspend fun createScope(): CoroutineScope = CoroutineScope(coroutineContext)

/** The job of the calling coroutine. */
suspend fun currentJob(): Job = coroutineContext.job

/** This list, with [item] at its end when there is one. */
fun <T> List<T>.plusIfNotNull(item: T?): List<T> = if (item != null) this + item else this
