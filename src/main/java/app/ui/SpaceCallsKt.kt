package app.ui

import android.content.Context

// The spacing properties of ContextKt in the call forms some callers use.

fun Context.getSpace(): Int = space

@JvmName("spaceOf")
fun getSpace(context: Context): Int = context.space

fun Context.getSpaceHalf(): Int = spaceHalf

fun Context.getSpaceDouble(): Int = spaceDouble

@JvmName("spaceDoubleOf")
fun getSpaceDouble(context: Context): Int = context.spaceDouble

fun Context.getSpaceQuadruple(): Int = spaceQuadruple
