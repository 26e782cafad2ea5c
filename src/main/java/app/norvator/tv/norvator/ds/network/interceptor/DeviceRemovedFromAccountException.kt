package app.norvator.tv.norvator.ds.network.interceptor

import java.io.IOException

/** The TV API answered that this box was removed from the user's account. */
class DeviceRemovedFromAccountException : IOException("Box removed from user")
