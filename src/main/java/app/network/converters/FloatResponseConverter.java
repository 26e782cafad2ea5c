/*
 * Reads the whole body as text and parses it with Float.valueOf. Surrounding whitespace is
 * trimmed, and any other invalid text throws NumberFormatException.
 */
package app.network.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FloatResponseConverter implements Converter<ResponseBody, Float> {

    static final FloatResponseConverter INSTANCE = new FloatResponseConverter();

    @Override
    public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}
