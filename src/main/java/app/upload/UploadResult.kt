/*
 * Pairs an upload's final state with its responses, kept as the given list.
 */
package app.upload

import app.upload2.UploadResponse
import sg.bigo.fire.uploader.listener.UploadState

class UploadResult<T : UploadResponse<*>>  constructor(
    val uploadState: UploadState, responses: List<T>
) {
    val responses: List<T>

    init {
        this.responses = responses
    }
}
