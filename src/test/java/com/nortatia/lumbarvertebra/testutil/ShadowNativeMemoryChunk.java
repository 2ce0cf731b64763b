package com.nortatia.lumbarvertebra.testutil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The host's part of Fresco's native memory (a device's libimagepipeline.so, which the JVM here
 * has not): the native methods of NativeMemoryChunk, on the JVM's own off-heap memory. Registered
 * in robolectric.properties, so the pictures that the server sends reach Fresco's pipeline as on a
 * device.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    private static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        return UNSAFE.allocateMemory(size);
    }

    @Implementation
    protected static void nativeFree(long address) {
        UNSAFE.freeMemory(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long from, byte[] array, int offset, int count) {
        UNSAFE.copyMemory(null, from, array, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long to, byte[] array, int offset, int count) {
        UNSAFE.copyMemory(array, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, to, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        UNSAFE.copyMemory(from, to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long from) {
        return UNSAFE.getByte(from);
    }
}
