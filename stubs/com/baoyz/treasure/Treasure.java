// Stand-in for Treasure (com.baoyz.treasure): get() builds the checked-in generated class
// <Name>__Treasure for an interface (its (Context, Converter.Factory[, String id]) constructor),
// with the converter factory set at that moment. A new instance each time, so one fetched after
// setConverterFactory carries the factory.
package com.baoyz.treasure;

import android.content.Context;

public class Treasure {

    private static Converter.Factory sConverterFactory;

    public static void setConverterFactory(Converter.Factory factory) {
        sConverterFactory = factory;
    }

    public static <T> T get(Context context, Class<T> clazz) {
        return create(clazz, new Class<?>[]{Context.class, Converter.Factory.class},
                context, sConverterFactory);
    }

    public static <T> T get(Context context, Class<T> clazz, String id) {
        return create(clazz, new Class<?>[]{Context.class, Converter.Factory.class, String.class},
                context, sConverterFactory, id);
    }

    private static <T> T create(Class<T> clazz, Class<?>[] types, Object... args) {
        try {
            Class<?> impl = Class.forName(clazz.getName() + "__Treasure", true, clazz.getClassLoader());
            return clazz.cast(impl.getConstructor(types).newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName() + "__Treasure", e);
        }
    }
}
