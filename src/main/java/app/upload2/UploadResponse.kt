/*
 * Subclasses supply input; value is a separate var taken from the constructor argument.
 */
package app.upload2

abstract class UploadResponse<I>(var value: I) {
    abstract var input:I
}
