/*
 * Turns a local file path into a multipart POST to the upload endpoint, and turns the server's
 * JSON reply back into a FileUploadResponse. The path travels inside the request as the
 * URL-encoded origin_path header, so parseResponse needs the Request that createRequest built in
 * order to recover it. Both methods return null instead of throwing: createRequest for an unusable
 * file, and parseResponse for an unusable reply.
 */
package upload

import android.text.TextUtils
import app.log.LogFacade
import app.upload.image.MimeTypes
import app.upload2.FileUploadResponse
import net.torbeto.UrlSchemeUtil
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

class FileUploadConfig : UploadHttpConfig<String, FileUploadResponse>() {

    val tag = "FileUploadHttpConfig"

    override fun createRequest(input: String, extraFormData: Map<String, String>): Request? {
        val inputFile = File(input)
        // Empty paths, missing files and zero-length files yield null rather than a request.
        if (TextUtils.isEmpty(input) || !inputFile.exists() || inputFile.length() <= 0) return null

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The part's filename drops non-ASCII characters, so "é.amr" becomes ".amr". The body is
        // typed as AMR audio whatever the file actually is.
        builder.addFormDataPart("file", removeNonAscii(inputFile.name), RequestBody.create(
            MimeTypes.AUDIO_AMR, inputFile))
        extraFormData.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        val requestBody = builder.build()

        val selfDefinedInfo = UrlSchemeUtil.buildFileName(0)
        val requestFactory = Request.Builder()
        val uploadUrl = this.getUploadUrl()
        val requestBuilder = requestFactory.url(uploadUrl).apply {
            header("User-Agent", "fire-android")
            addHeader("SelfDefinedInfo", selfDefinedInfo)
            // URL-encoding keeps the header ASCII and reversible. For example, "/a b/c.amr"
            // becomes "%2Fa+b%2Fc.amr", which parseResponse decodes back.
            addHeader("origin_path", URLEncoder.encode(input, "UTF-8"))
            post(requestBody)
            tag(inputFile.absolutePath)
        }

        return requestBuilder.build()
    }

    override fun parseResponse(request: Request, responseString: String?): FileUploadResponse? {
        LogFacade.verbose(tag, "transformResponseString ${responseString}")
        var response: FileUploadResponse? = null
        if (responseString != null) {
            try {
                val jsonObject = JSONObject(responseString)
                val url = jsonObject.optString("url")
                if (url.isNullOrEmpty()) {
                    // optString returns "" for a missing key, so an absent or empty url throws
                    // here and the catch below leaves the result null.
                    throw IllegalStateException()
                }
                // The path is read back from the origin_path request header, where it is
                // URL-encoded. It falls back to "" when that header is absent.
                response = FileUploadResponse(URLDecoder.decode(request.header("origin_path") ?: "", "UTF-8"), url)
            } catch (e: IllegalStateException) {
                LogFacade.errorWithThrowable(
                    tag,
                    "transformResponseString() IllegalStateException: request = $request, response = $responseString.",
                    e
                )
            } catch (e: JSONException) {
                LogFacade.errorWithThrowable(
                    tag,
                    "transformResponseString() JSONException: request = $request, response = $responseString.",
                    e
                )
            } catch (e: Exception) {
                // Any other failure, such as a decoding error, is logged and likewise yields null.
                LogFacade.errorWithThrowable(
                    tag,
                    "transformResponseString Exception: request = $request, response = $responseString.",
                    e
                )
            }
        }
        return response
    }


}
