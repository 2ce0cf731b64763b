package com.nortatia.lumbarvertebra;

import com.baoyz.treasure.Converter;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Lets the preferences (SharedPreferencesUtil through Treasure) keep beans, lists and maps: a
 * value is stored as its JSON text and read back into the declared type with Gson.
 */
public class GsonConverterFactoryUtil implements Converter.Factory {

    private final Gson mGson = new Gson();

    @Override
    public Converter<Object> fromType(final Type type) {
        return new Converter<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T convert(Object value) {
                return (T) mGson.toJson(value, type);
            }
        };
    }

    @Override
    public Converter<String> toType(final Type type) {
        return new Converter<String>() {
            @Override
            public <T> T convert(String value) {
                return mGson.fromJson(value, type);
            }
        };
    }
}
