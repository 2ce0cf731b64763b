// Stand-in for Treasure (com.baoyz.treasure), which no registry serves: turns a stored value into
// text and back for the generated <Name>__Treasure classes. The result type follows the caller's
// target type, so `String s = factory.fromType(X.class).convert(x)` and
// `X x = factory.toType(X.class).convert(s)` need no casts.
package com.baoyz.treasure;

import java.lang.reflect.Type;

public interface Converter<F> {

    <T> T convert(F value);

    interface Factory {
        /** Value of the given type to String. */
        Converter<Object> fromType(Type type);

        /** String to a value of the given type. */
        Converter<String> toType(Type type);
    }
}
