package app.base.ui

import app.norvator.tv.norvator.model.common.BackoffOSDData

// Plain-call forms of the BackoffState extensions in BackoffStateKt.

public suspend fun emitBackOffData(state: BackoffState, data: BackoffOSDData?): Unit = state.emitBackOffData(data)

public fun getBackOffData(state: BackoffState): BackoffOSDData? = state.getBackOffData()
