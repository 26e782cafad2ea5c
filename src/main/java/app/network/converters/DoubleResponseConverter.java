/*
 * Reads the whole body as text and parses it with Double.valueOf. Surrounding whitespace is
 * trimmed, and any other invalid text throws NumberFormatException.
 */
package app.network.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class DoubleResponseConverter implements Converter<ResponseBody, Double> {

    static final DoubleResponseConverter INSTANCE = new DoubleResponseConverter();

    @Override
    public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}
