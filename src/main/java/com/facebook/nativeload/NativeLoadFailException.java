/*
 * Checked exception that BaseNativeLoader subclasses throw from doInit and loadLibrary; each
 * constructor passes message and cause unchanged to Exception.
 */
package com.facebook.nativeload;

public class NativeLoadFailException extends Exception {

    public NativeLoadFailException() {
        super();
    }

    public NativeLoadFailException(String message) {
        super(message);
    }

    public NativeLoadFailException(String message, Throwable cause) {
        super(message, cause);
    }

    public NativeLoadFailException(Throwable cause) {
        super(cause);
    }
}
