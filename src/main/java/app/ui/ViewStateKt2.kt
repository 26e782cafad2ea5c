/*
 * Returns data for a Populated view state, and null for any other state.
 */
package app.ui

import app.norvator.tv.norvator.model.tvapi.ViewState

fun <T> ViewState<T>.getDataOrNull(): T? = (this as? ViewState.Populated)?.data
