/*
 * Abstract operation turning an input into an Observable of UploadResponseHolder values.
 */
package app.task

import io.reactivex.Observable as Observable2
import app.upload2.UploadResponse
import app.upload2.UploadResponseHolder

abstract class ObservableOperation<I, O : UploadResponse<I>> {
    abstract fun execute(input: I): Observable2<UploadResponseHolder<I, O>>
}
