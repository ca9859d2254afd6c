/*
 * Runs one HTTP upload as an observable operation. execute fetches a token and builds a request
 * from the config, with the token as an Authorization form field. It uploads the request through
 * the channel and lets the config parse the result. Each call emits exactly one holder and then
 * completes. A null request, or an exception while uploading or parsing, gives a holder with a
 * null response instead of an error.
 */
package sg.bigo.fire.uploader.uploader.http

import app.upload4.HttpUploadChannel
import io.reactivex.subjects.ReplaySubject
import app.log.LogFacade
import app.upload2.UploadResponse
import app.upload2.UploadResponseHolder
import io.reactivex.Observable as Observable2
import app.task.ObservableOperation
import token.TokenManager
import upload.UploadHttpConfig

class HttpUploader<I, O : UploadResponse<I>>(private val config: UploadHttpConfig<I, O>) :
    ObservableOperation<I, O>() {
    val tag = "HttpUploader"

    private val responseParser = HttpUploadChannel()

    override fun execute(input: I): Observable2<UploadResponseHolder<I, O>> {
        // A ReplaySubject replays the single holder and the completion to subscribers that attach
        // after the token callback has already run.
        val subject = ReplaySubject.create<UploadResponseHolder<I, O>>()
        TokenManager.fetchToken { token: String? ->
            val extraFormData = HashMap<String, String>()
            // A null token still sends the request, with an empty Authorization value.
            extraFormData["Authorization"] = token ?: ""
            val request = config.createRequest(input, extraFormData)
            if (request != null) {
                var response: O? = null
                try {
                    val result = responseParser.upload(request)
                    response = config.parseResponse(request, result)
                } catch (e: Exception) {
                    LogFacade.error(tag, "HttpUploader upload failed: $e")
                }
                subject.onNext(UploadResponseHolder(response))
            } else {
                subject.onNext(UploadResponseHolder(null))
            }
            subject.onComplete()
        }
        return subject
    }
}
