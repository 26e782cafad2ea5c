package app.localization

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** The locale the device is set to, whatever language the app shows. */
fun getOSLocale(): Locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0] ?: Locale.getDefault()
