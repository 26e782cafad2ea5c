/*
 * Abstract base that hands subclasses a shared OkHttp client and Gson.
 */
package app.login

import com.google.gson.Gson
import okhttp3.OkHttpClient

abstract class BaseApiClient(protected val okHttpClient: OkHttpClient, protected val gson: Gson)
