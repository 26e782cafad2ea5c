/*
 * Turns any value into a UTF-8 plain-text request body using String.valueOf, so a null value is
 * sent as the text "null". A single shared instance serves every type.
 */
package app.network.converters;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class ObjectToTextBodyConverter<T> implements Converter<T, RequestBody> {
    static final ObjectToTextBodyConverter<Object> INSTANCE = new ObjectToTextBodyConverter<>();
    /**
     * This media type is parsed once and reused for every body.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    private ObjectToTextBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}
