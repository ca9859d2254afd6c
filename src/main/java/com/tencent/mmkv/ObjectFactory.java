/*
 * Boxes primitive values into Objects via autoboxing; @Keep stops code shrinking from removing or
 * renaming these static factories, which callers find by name.
 */
package com.tencent.mmkv;

import androidx.annotation.Keep;

public class ObjectFactory {
    @Keep
    public static Object newBoolean(boolean value) {
        return value;
    }

    @Keep
    public static Object newInt(int value) {
        return value;
    }

    @Keep
    public static Object newLong(long value) {
        return value;
    }

    @Keep
    public static Object newFloat(float value) {
        return value;
    }

    @Keep
    public static Object newDouble(double value) {
        return value;
    }

}
