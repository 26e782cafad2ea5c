/*
 * Retrofit converter factory for String and the primitive types with their boxed forms, in both
 * directions. Outgoing values of these types all become plain-text bodies through the shared
 * ObjectToTextBodyConverter. Incoming bodies are parsed by a per-type singleton converter. For any
 * other type both methods return null, which tells Retrofit this factory cannot handle it, and
 * Retrofit then consults the next registered factory.
 */
package app.network.converters;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class PrimitiveConverterFactory extends Converter.Factory {

    private PrimitiveConverterFactory() {

    }

    public static PrimitiveConverterFactory create() {
        return new PrimitiveConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Matching is by identity against Class objects, so only the exact classes listed qualify.
        // A parameterized type such as List<Integer> never matches.
        if (type == String.class
                || type == boolean.class
                || type == Boolean.class
                || type == byte.class
                || type == Byte.class
                || type == char.class
                || type == Character.class
                || type == double.class
                || type == Double.class
                || type == float.class
                || type == Float.class
                || type == int.class
                || type == Integer.class
                || type == long.class
                || type == Long.class
                || type == short.class
                || type == Short.class) {
            return ObjectToTextBodyConverter.INSTANCE;
        }
        // Returning null lets Retrofit fall through to other converter factories instead of
        // failing here.
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Each branch accepts both the boxed and the primitive class. For example, a method
        // returning Call<Integer> asks for Integer.class and gets IntegerResponseConverter.
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        }
        if (type == Boolean.class || type == boolean.class) {
            return BooleanResponseConverter.INSTANCE;
        }
        if (type == Byte.class || type == byte.class) {
            return ByteResponseConverter.INSTANCE;
        }
        // Unlike the numeric converters, this one rejects any body that is not exactly one
        // character, and it does so with an IOException.
        if (type == Character.class || type == char.class) {
            return CharacterResponseConverter.INSTANCE;
        }
        if (type == Double.class || type == double.class) {
            return DoubleResponseConverter.INSTANCE;
        }
        if (type == Float.class || type == float.class) {
            return FloatResponseConverter.INSTANCE;
        }
        if (type == Integer.class || type == int.class) {
            return IntegerResponseConverter.INSTANCE;
        }
        if (type == Long.class || type == long.class) {
            return LongResponseConverter.INSTANCE;
        }
        if (type == Short.class || type == short.class) {
            return ShortResponseConverter.INSTANCE;
        }
        // Any unlisted type, such as Object or a custom class, is left to later factories.
        return null;
    }
}
