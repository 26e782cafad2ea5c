package app.norvator.tv.norvator.model.utils

import android.os.Bundle

/** Data that describes its own change against an older version as a payload bundle. */
interface Diffable<T> {
    fun diffToBundle(other: T): Bundle?
}
