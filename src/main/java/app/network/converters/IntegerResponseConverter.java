/*
 * Reads the whole body as text and parses it as a decimal int. Whitespace, decimals or values
 * beyond the int range throw NumberFormatException.
 */
package app.network.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class IntegerResponseConverter implements Converter<ResponseBody, Integer> {

    static final IntegerResponseConverter INSTANCE = new IntegerResponseConverter();

    @Override
    public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
    }
}
