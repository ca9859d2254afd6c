/*
 * Wraps a single nullable, mutable response whose type extends UploadResponse of I.
 */
package app.upload2

class UploadResponseHolder<I,O:UploadResponse<I>>(var response:O?) {

}
