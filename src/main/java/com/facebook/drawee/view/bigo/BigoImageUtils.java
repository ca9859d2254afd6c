/*
 * Wraps TypedArray.hasValue so that any exception is printed and treated as the attribute being
 * absent.
 */
package com.facebook.drawee.view.bigo;

import android.content.res.TypedArray;

public class BigoImageUtils {

    public static boolean hasValue(TypedArray typedArray, int index) {
        try {
            return typedArray.hasValue(index);
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        return false;
    }
}
