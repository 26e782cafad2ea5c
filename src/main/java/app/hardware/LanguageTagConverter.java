/*
 * Turns a Locale into its IETF BCP 47 tag via toLanguageTag.
 */
package app.hardware;

import java.util.Locale;

import app.image2.b_2;

public class LanguageTagConverter {

    public String format(Locale locale) {
        b_2.c(locale, "Locale must not be null!");
        return locale.toLanguageTag();
    }
}
