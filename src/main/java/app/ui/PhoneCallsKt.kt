package app.ui

import android.content.Context

// The phone check of ContextKt in the call form the settings packages row uses.

@JvmName("isPhoneOf")
fun isPhone(context: Context): Boolean = context.isPhone
