package app.network.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ShortResponseConverter implements Converter<ResponseBody, Short> {

    static final ShortResponseConverter INSTANCE = new ShortResponseConverter();

    @Override
    public Short convert(ResponseBody value) throws IOException {
        // Accepts -32768..32767 only; anything else, including surrounding whitespace, throws
        // NumberFormatException.
        return Short.valueOf(value.string());
    }
}
