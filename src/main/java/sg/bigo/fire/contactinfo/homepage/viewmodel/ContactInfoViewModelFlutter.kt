/*
 * Backs a contact profile page for the user `ownerUid`, publishing its state through SafeLiveData
 * fields that a UI observes. `init` registers with EventCenter and seeds a background picture, and
 * `onCleared` unregisters, so each instance is registered only while alive. `loadHeaderData` is
 * the main load: it fetches profile and block data together, then picks the background. Other
 * methods start one coroutine each on `coroutineScope` for a server action and update a single
 * field on the result. `onUserInfoUpdate` and `onChatNameChanged` re-run the matching loads.
 */
package sg.bigo.fire.contactinfo.homepage.viewmodel

import flutter.callback.ChatNameListener
import app.contactinfo.HeaderData
import app.event.EventCenter
import app.fresco.ImageLoader
import image.url.ImageUrlUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import org.json.JSONObject
import app.prefs.AppPref
import app.question.UserDataSource
import app.radar.RadarBlacklistApi
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.R
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.AnonymouslyMailStatus
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import app.resources.ToastUtil
import app.background.BackgroundUtils
import userinfo.UserInfoListener
import userinfo.UserInfoService
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ScreenUtils

class ContactInfoViewModelFlutter(private val ownerUid: Long) : ScopeViewModel(),
    UserInfoListener, ChatNameListener {


    /**
     * Set only by `loadHeaderData`, pairing the fetched extra info with the block flag.
     */
    val headerData = SafeLiveData<HeaderData>()

    /**
     * Set to true by `blackUser` after a successful server update.
     */
    val blackState = SafeLiveData<Boolean>()

    val backgroundPic = SafeLiveData<String>()

    /**
     * Holds the raw map entry from `loadFollowStatus`, which is null when the map has no key for
     * the uid.
     */
    val followStatus = SafeLiveData<Int?>()

    /**
     * Only ever set to true, and only after `followRequest` succeeds. A failure leaves it
     * unchanged.
     */
    val followResult = SafeLiveData<Boolean?>()
    val guideText = SafeLiveData<String?>()

    /**
     * Receives "" when `parseBackgroundUrl` rejects the stored JSON.
     */
    val anonymousBackground = SafeLiveData<String?>()

    init {
        EventCenter.register(this)
        // For the signed-in user's own page, the cached extra info supplies the background. For
        // anyone else, the first built-in picture is used until `loadHeaderData` replaces it.
        when (ownerUid) {
            AppPref.instance.uid -> {
                val extraInfo =
                    ServiceLocator.get(UserInfoService::class.java)
                        ?.getUserExtraInfoCache(uid = AppPref.instance.uid)
                val backgroundKey = extraInfo?.userBase?.backgroundPic
                // A null or empty cached key leaves `backgroundPic` unset rather than set to an
                // empty string.
                if (!backgroundKey.isNullOrEmpty()) {
                    backgroundPic.value = backgroundKey
                }
            }
            else -> {
                val sourceDefaultPic = BackgroundUtils.backgroundPics().firstOrNull()
                backgroundPic.value = sourceDefaultPic?.first!!
            }
        }
        LogFacade.debug(TAG, "init mBackgroundPic = ${backgroundPic.value}")
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter.unregister(this)
    }

    fun loadHeaderData() {
        LogFacade.verbose(TAG, "getHeaderData uid = $ownerUid")
        coroutineScope.launch {
            // Both requests start before either is awaited, so they run concurrently. Each yields
            // null when its service is not registered.
            val extraInfoDef = async {
                ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(ownerUid, true)
            }
            val blackCheckMapDef = async {
                ServiceLocator.get(RadarBlacklistApi::class.java)?.queryBlackMap(
                    mutableListOf(ownerUid),
                    BlackType.BroadcastAndMessage
                )
            }
            val userExtraInfo = extraInfoDef.await()
            val blackCheckMap = blackCheckMapDef.await()
            val isBlack = blackCheckMap?.get(ownerUid)
            // The block map value is compared to 1. A map entry of 1 gives true, while a missing
            // entry, a null map or any other number gives false.
            headerData.value = HeaderData(userExtraInfo, isBlack == 1)
            val serverBackgroundPic = userExtraInfo?.userBase?.backgroundPic
            LogFacade.verbose(TAG, "getHeaderData backgroundPic = $serverBackgroundPic")
            // An empty server value falls back to `BackgroundUtils.nextBackgroundPic(null)`.
            backgroundPic.value = if (serverBackgroundPic.isNullOrEmpty()) {
                BackgroundUtils.nextBackgroundPic(null)
            } else {
                serverBackgroundPic
            }
            // Only on the user's own page, 2000 ms after the header loads, are all built-in
            // pictures preloaded in the background.
            if (ownerUid == AppPref.instance.uid) {
                AppExecutors.get().schedule(TaskType.BACKGROUND, 2000) {
                    shareBackgroundPics()
                }
            }
        }
    }

    fun updateBackgroundPic() {
        // The next picture is computed from the current value before the coroutine starts.
        val newBackgroundPic = BackgroundUtils.nextBackgroundPic(backgroundPic.value)

        coroutineScope.launch {
            val mUpdateUserExtraMap = HashMap<String, String>()
            mUpdateUserExtraMap["background_pic"] = newBackgroundPic
            val res = ServiceLocator.get(UserInfoService::class.java)?.updateUserExtraInfo(mUpdateUserExtraMap)
            LogFacade.verbose(
                TAG,
                "updateBackgroundPic: res = ${res} newBacBackkgroundPic = ${newBackgroundPic}"
            )
            // The live value changes only when the update returns 200. Any other result, or a
            // missing service, keeps the old picture.
            if (res == 200) {
                backgroundPic.value = newBackgroundPic
            }
        }
    }

    /**
     * Reports the signed-in user as the viewer of `targetUid`. It does nothing if UserInfoService
     * is not registered.
     */
    fun visitorEventNotify(targetUid: Long) {
        coroutineScope.launch {
            ServiceLocator.get(UserInfoService::class.java)?.let {
                it.reportVisitor(
                    viewerUid = AppPref.instance.uid,
                    targetUid =  targetUid
                )
            }
        }
    }

    fun blackUser(
        uid: Long,
        nickName: String,
        blackUserOptionType: BlackOptionType,
    ) {
        coroutineScope.launch {
            // Add versus remove only selects which success toast is shown.
            val isBlack = blackUserOptionType == BlackOptionType.AddBlack
            val res = ServiceLocator.get(RadarBlacklistApi::class.java)?.updateBlack(
                mutableListOf(uid),
                BlackType.BroadcastAndMessage,
                blackUserOptionType
            )
            // Compared with `true` so that a null result, from a missing service, falls into the
            // failure toast.
            if (res == true) {
                if (isBlack) {
                    ToastUtil.showToast(
                        ResourceUtils.getFormattedString(
                            R.string.a_,
                            nickName
                        )
                    )
                    blackState.value = true
                } else {
                    ToastUtil.showToast(
                        ResourceUtils.getFormattedString(
                            R.string.bs,
                            nickName
                        )
                    )
                    blackState.value = true
                }
            } else {
                // block 失败
                ToastUtil.showToastRes(R.string.b5)
            }
        }
    }

    override fun onUserInfoUpdate() {
        loadHeaderData()
    }

    /**
     * Loads each built-in picture's URL, sized to the display width, through ImageLoader with a
     * fixed argument of 4.
     */
    fun shareBackgroundPics() {
        BackgroundUtils.backgroundPics().forEach {
            val context = AppContext.appContext
            AppContext.appContext
            ImageLoader.loadImage(
                context,
                ImageUrlUtils.getSuitableUrl(
                    it.first,
                    ScreenUtils.getDisplayWidth()
                ), 4
            )
        }
    }

    /**
     * A true result counts as success. The toast text then depends on whether `type` equals
     * `RelationOpType.FOLLOW.value`.
     */
    fun followRequest(uid: Long, type: Int) {
        coroutineScope.launch {
            val res = ServiceLocator.get(RadarBlacklistApi::class.java)?.isBlacklisted(uid, type)
            LogFacade.info(TAG, "followRequest res = ${res}")
            if (res == true) {
                if (type == RelationOpType.FOLLOW.value) {
                    ToastUtil.showToast("关注成功")
                } else {
                    ToastUtil.showToast("取消关注成功")
                }
                followResult.value = true
            } else {
                ToastUtil.showToast(ResourceUtils.getString(R.string.dr))
            }
        }
    }

    /**
     * Queries with the signed-in uid and a one-element list. Nothing is posted if the whole map is
     * null.
     */
    fun loadFollowStatus(uid: Long) {
        coroutineScope.launch {
            val followCheckMap =
                ServiceLocator.get(RadarBlacklistApi::class.java)?.queryBlackStates(
                    AppPref.instance.uid,
                    mutableListOf(uid)
                )
            followCheckMap?.let {
                followStatus.value = (it[uid])
            }
        }
    }

    /**
     * The parameter shadows the `ownerUid` field. The audit check below compares this parameter
     * with the signed-in uid.
     */
    fun loadAnonymousQuestionBoxInfo(ownerUid: Long) {
        coroutineScope.launch {
            val res =
                ServiceLocator.get(UserDataSource::class.java)?.fetchDetail(ownerUid)

            if (res != null) {
                val mailInfo = res
                mailInfo.guideContent?.let {
                    // Uses `postValue`, so the observer sees it on a later main-thread pass,
                    // unlike the `value` writes elsewhere.
                    guideText.postValue(it)
                }
                // The audit picture is used only when the box is under audit and the viewer is its
                // owner. Everyone else gets the normal guide picture.
                if (mailInfo.status == AnonymouslyMailStatus.S_AUDIT_STATUS.value && ownerUid == AppPref.instance.uid) {
                    mailInfo.auditGuidePicture?.let {
                        anonymousBackground.postValue(parseBackgroundUrl(it))
                    }
                } else {
                    mailInfo.guidePicture?.let {
                        anonymousBackground.postValue(parseBackgroundUrl(it))
                    }
                }
            }
        }
    }

    /**
     * Reads the string field "url" from a JSON object. For example, {"url":"a.png"} gives "a.png".
     * A blank value or one fixed URL gives "". A missing key, non-string value or malformed JSON
     * throws, and the catch also returns "".
     */
    private fun parseBackgroundUrl(urlJsonStr: String): String {
        return try {
            val bgUrl =
                JSONObject(urlJsonStr).get("url") as String
            val res: String = if (bgUrl.isBlank() ||
                bgUrl.equals("https://img.example/live/3s4/0rrIU9.png")) {
                ""
            } else {
                bgUrl
            }
            res
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The guide text and URL arguments are ignored and the box info is refetched instead. A null
     * id, or another user's id, triggers nothing.
     */
    override fun onChatNameChanged(ownerId: Long?, guideText: String?, backgroundUrl: String?) {
        if (ownerId != null && ownerId == ownerUid
        ) {
            loadAnonymousQuestionBoxInfo(ownerId)
        }
    }

    companion object {

        /**
         * Tag used for every log line in this class.
         */
        private const val TAG = "ContactInfoViewModel"

    }

}
