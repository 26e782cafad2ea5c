package app.login

import com.google.gson.Gson
import okhttp3.OkHttpClient as a0_2

/**
 * Subclasses share the okHttpClient and gson passed in here.
 */
abstract class BaseApiClient(protected val okHttpClient: a0_2, protected val gson: Gson)
