package app.network2

import api.UrlApi

/** The service the translation texts are fetched with (absolute URLs from the provision). */
interface TranslationRequest {
    fun api(): UrlApi
}
