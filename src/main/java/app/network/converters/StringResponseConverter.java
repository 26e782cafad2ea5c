package app.network.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class StringResponseConverter implements Converter<ResponseBody, String> {

    static final StringResponseConverter INSTANCE = new StringResponseConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        // Returns the whole body as text; string() reads and closes the body, so it cannot be read
        // again.
        return value.string();
    }
}
