/*
 * Image counterpart of FileUploadConfig: the same multipart request with the file typed as JPEG
 * and the same origin_path round trip. The reply is parsed into an ImageCommonResponse carrying
 * the local path, the remote url and the image's width and height. A successful parse needs a
 * non-empty url in the JSON, an origin_path header on the request and a normal return from
 * getPictureSize. Any miss is logged and gives null.
 */
package upload

import android.text.TextUtils
import app.bitmap.BitmapUtils
import app.log.LogFacade
import app.upload.image.MimeTypes
import app.upload2.ImageCommonResponse
import net.torbeto.UrlSchemeUtil
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

class ImageUploadConfig : UploadHttpConfig<String, ImageCommonResponse>() {
    val tag = "ImageCommonHttpConfig"

    override fun createRequest(input: String, extraFormData: Map<String, String>): Request? {
        val inputFile = File(input)
        // Returns null for an empty path, a missing file or a zero-length file, before any request
        // work is done.
        if (TextUtils.isEmpty(input) || !inputFile.exists() || inputFile.length() <= 0) return null

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Non-ASCII characters are stripped from the part filename, so "é.jpg" becomes ".jpg". The
        // MIME type is JPEG regardless of the extension.
        builder.addFormDataPart("file", removeNonAscii(inputFile.name), RequestBody.create(
            MimeTypes.IMAGE_JPEG, inputFile))
        extraFormData.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        val requestBody = builder.build()

        val selfDefinedInfo = UrlSchemeUtil.buildFileName(0)
        val requestFactory = Request.Builder()
        val requestBuilder = requestFactory.url(this.getUploadUrl()).apply {
            header("User-Agent", "fire-android")
            addHeader("SelfDefinedInfo", selfDefinedInfo)
            // origin_path is how parseResponse finds the local file again, so it must stay on this
            // request. Encoding turns "/p q.jpg" into "%2Fp+q.jpg".
            addHeader("origin_path", URLEncoder.encode(input, "UTF-8"))
            post(requestBody)
            tag(inputFile.absolutePath)
        }

        return requestBuilder.build()
    }

    override fun parseResponse(request: Request, responseString: String?): ImageCommonResponse? {
        LogFacade.verbose(tag, "transformResponseString $responseString")
        var response: ImageCommonResponse? = null
        if (responseString != null) {
            try {
                val jsonObject = JSONObject(responseString)
                val url = jsonObject.optString("url")?: ""
                if (url.isNullOrEmpty()) {
                    // A missing key makes optString return "", so replies lacking a url are
                    // rejected through this throw.
                    throw IllegalStateException()
                }

                // The path (URL-encoded in the header) is needed to measure the local image, so a
                // reply without origin_path is dropped.
                val path = URLDecoder.decode(request.header("origin_path") ?: "", "UTF-8")
                LogFacade.error(tag, "transformResponseString -> url:$url, path:$path")
                if(path.isNullOrEmpty()){
                    throw java.lang.IllegalStateException()
                }
                // The result is a pair read as (width, height). An exception from this call falls
                // to the generic catch, and null is returned.
                val size = BitmapUtils.getPictureSize(path)
                val width = size.first
                val height = size.second
                response = ImageCommonResponse(path, url, width, height)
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
