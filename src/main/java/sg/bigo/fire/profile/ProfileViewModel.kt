/*
 * Backs a profile-completion screen: uploadAvatar uploads a local image and posts the resulting
 * url to avatarUrl, and completeUserInfo submits the profile fields and posts the result code to
 * completeResult. Both run as coroutines in the view model's scope, so callers observe the
 * LiveData instead of awaiting a return value.
 */
package sg.bigo.fire.profile

import app.upload2.ImageCommonResponse
import app.upload.image.ImageUploadService
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import services.ServiceLocator
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.uploader.listener.UploadState
import signup.SignUpService
import scopes.ScopeViewModel

class ProfileViewModel : ScopeViewModel() {

    val completeResult = SafeLiveData<Int>()
    val avatarUrl = SafeLiveData<String>()

    // No-op.
    fun handleResult(resCode: Int?) {}

    fun completeUserInfo(sex: Short, name: String, avatar: String, shortId: Long, age: Int) {

        coroutineScope.launch {
            // If no SignUpService is registered, res is null and that null is still posted,
            // reported and logged.
            val res = ServiceLocator.get(SignUpService::class.java)
                ?.completeUserInfo(sex, name, avatar, shortId, age)

            completeResult.value = res

            LoginSessionReport.TRIGGER_PROFILE_FINISH
                .ResultEvent(LoginSessionReport.getResult(res), res)
                .report()

            LogFacade.debug(
                "ProfileViewModel",
                "resCode:$res,sex\uFF1A$sex,name:$name,shortId:$shortId,age:$age" +
                        "\navatar:$avatar"
            )
        }
    }

    fun uploadAvatar(path: String) {

        coroutineScope.launch {
            val uploadResult = ServiceLocator.get(ImageUploadService::class.java)
                ?.uploadHeadIconWithThumbCoroutine(listOf(path))

            // Stays null unless the upload succeeded with at least one response, so observers
            // receive null on failure; only the first response's url is used.
            var url: String? = null
            if (uploadResult?.uploadState == UploadState.SUCCESS) {
                if (uploadResult.responses.isNotEmpty()) {
                    url = (uploadResult.responses[0] as ImageCommonResponse).url
                }
            }
            avatarUrl.value = url
        }
    }

    companion object {}
}
