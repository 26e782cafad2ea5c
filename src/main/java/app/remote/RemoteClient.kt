package app.remote

/**
 * What UserPrefs.fetchValue reads a stored key through: the translator, which fills the
 * placeholders of the stored text (see UserPrefs.fetchForKey).
 */
typealias RemoteClient = app.common.Translator
