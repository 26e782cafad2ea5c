package app.asset

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// FragmentExtensionsKt's lastFragment in the call form some callers use.

fun FragmentManager.getLastFragment(): Fragment? = lastFragment
