package app.base.ui

/** The name some callers use for ResultMapper. */
typealias ApiCaller = ResultMapper
