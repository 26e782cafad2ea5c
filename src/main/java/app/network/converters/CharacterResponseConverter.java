/*
 * Converts a response body to a Character. The body text must be exactly one character long,
 * otherwise an IOException reporting the actual length is thrown, so an empty body fails as well.
 */
package app.network.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class CharacterResponseConverter implements Converter<ResponseBody, Character> {

    static final CharacterResponseConverter INSTANCE = new CharacterResponseConverter();

    @Override
    public Character convert(ResponseBody value) throws IOException {
        String v = value.string();
        if (v.length() != 1) {
            throw new IOException("Expected body of length 1 for Character conversion but was " + v.length());
        }
        return v.charAt(0);
    }
}
