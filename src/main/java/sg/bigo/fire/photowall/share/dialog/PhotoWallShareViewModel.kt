/*
 * Backs the photo-wall share dialog: setShareData stores the photo's share info and whether the
 * dialog came from a tab, and must run before onShareChannelClick, which routes each channel click
 * to one of four LiveData outputs. WeChat and QQ channels get ShareManager.ShareParams, BROADCAST
 * posts the photo through SocialDataSource in a coroutine, PICTURE hands back the share info, and
 * REPORT emits a report page URL. All texts branch on isSelf and hasScore. Analytics events are
 * sent only when fromTab is set or the viewer owns the photo.
 */
package sg.bigo.fire.photowall.share.dialog

import app.config4.UrlConfig
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.moment2.MpPostResource
import app.photowall.share.ShareInfo
import app.prefs.AppPref
import app.photowall.PhotoWallReport
import app.util7.ResourceUtils
import scopes.ScopeViewModel
import services.ServiceLocator
import share.ShareManager
import social.remote.SocialDataSource
import app.resources.UrlBuilder
import app.photowall4.PhotoWallUtil
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.PostResourceType
import sg.bigo.fire.photowall.share.dialog.bean.ShareChannelType
import kotlinx.coroutines.launch

class PhotoWallShareViewModel : ScopeViewModel() {
    private var fromTab: Boolean = false
    /**
     * Guards sendBroadcast so a second click while a post is pending is ignored; it is only read
     * and written inside coroutines launched from coroutineScope.
     */
    private var isRequestingBroadcast: Boolean = false
    val reportUrlData = SafeLiveData<String>()
    val shareParamsData = SafeLiveData<ShareManager.ShareParams>()
    val pictureShareInfoData = SafeLiveData<ShareInfo>()
    val broadcastResultData = SafeLiveData<Boolean?>()

    private var shareInfo: ShareInfo? = null

    companion object {
        val TAG = "PhotoWallShareViewModel"
    }

    /**
     * If this has not run, shareInfo stays null and the built URLs contain the literal text "null"
     * for photo and owner ids.
     */
    fun setShareData(shareInfo: ShareInfo, fromTab: Boolean) {
        this.shareInfo = shareInfo
        this.fromTab = fromTab
    }

    /**
     * Social channels both emit share params and report the click, while PICTURE only republishes
     * the stored shareInfo; channel types not listed do nothing.
     */
    fun onShareChannelClick(channelType: ShareChannelType) {
        when(channelType) {
            ShareChannelType.CHANNEL_WX_MONMENTS, ShareChannelType.CHANNEL_WX_FRIEND,
            ShareChannelType.CHANNEL_QQ_FRIEND, ShareChannelType.CHANNEL_QQ_ZONE -> {
                postShareParams(channelType)
                // 上报点击
                reportShareClick(channelType)
            }
            ShareChannelType.BROADCAST -> {
                sendBroadcast()
                reportBroadcastClick()
            }
            ShareChannelType.PICTURE -> {
                pictureShareInfoData.setValue(shareInfo)
            }
            ShareChannelType.REPORT -> {
                reportUrlData.setValue(getReportUrl())
                reportReportClick()
            }
            else -> {}
        }
    }

    /**
     * shareType comes from getChannelCode, so CHANNEL_QQ_FRIEND yields "4"; imageUrl stays null
     * when no share info is set.
     */
    fun postShareParams(channelType: ShareChannelType) {
        val shareParams = ShareManager.ShareParams()
        shareParams.title = getShareTitle()
        shareParams.summary = getShareDescription()
        shareParams.imageUrl = shareInfo?.photoUrl
        shareParams.linkUrl = getShareLinkUrl()
        shareParams.shareType = getChannelCode(channelType)
        shareParams.showUninstallToast = true
        shareParamsData.setValue(shareParams)
    }

    /** 分享标题 */
    private fun getShareTitle(): String {
        // hasScore has already confirmed that score parses to a non-zero number, so the 10.0
        // fallback is only reached when score is null.
        return if (isSelf()) {
            if (hasScore()) {
                // 本人，并且有成绩
                ResourceUtils.getFormattedString(R.string.photowall_share_title_self, PhotoWallUtil.formatScore(shareInfo?.score?.toDouble() ?: 10.0))
            } else {
                // 本人，无成绩
                ResourceUtils.getString(R.string.photowall_share_title_self_no_rank)
            }
        } else {
            // 别人
            ResourceUtils.getString(R.string.photowall_share_title)
        }
    }

    /** 分享描述 */
    private fun getShareDescription(): String {
        // In the self-with-score branch, a null school name or rank is passed to the format string
        // as is, unlike getBroadcastContentText, which substitutes "" for the school.
        return if (isSelf()) {
            if (hasScore()) {
                // 本人，并且有成绩
                ResourceUtils.getFormattedString(R.string.photowall_share_description_self, shareInfo?.schoolName, shareInfo?.rank)
            } else {
                // 本人，无成绩
                ResourceUtils.getString(R.string.photowall_share_description_self_no_rank)
            }
        } else {
            // 别人
            ResourceUtils.getFormattedString(R.string.photowall_share_description, shareInfo?.schoolName, getSexString())
        }
    }

    /**
     * 1 maps to the boy text and 2 to the girl text; any other value, including a missing
     * shareInfo, falls to the unknown text.
     */
    private fun getSexString(): String {
        return when(shareInfo?.sex) {
            1.toShort() -> ResourceUtils.getString(R.string.photowall_share_boy)
            2.toShort() -> ResourceUtils.getString(R.string.photowall_share_girl)
            else -> ResourceUtils.getString(R.string.photowall_share_unknown)
        }
    }

    /** 分享到社区需要传入的链接 */
    private fun getShareLinkUrl(): String {
        // LinkedHashMap keeps insertion order, so id is appended before uid.
        val params = LinkedHashMap<String, String>()
        params["id"] = "${shareInfo?.photoId}"
        params["uid"] = "${shareInfo?.ownerUid}"
        val shareUrl = UrlConfig.photowallShareUrl
        return UrlBuilder.appendParams(shareUrl, params)
    }

    /**
     * These share-SDK codes differ from the analytics codes in reportShareClick; for example,
     * WeChat friend is "2" here but "1" there.
     */
    private fun getChannelCode(channelType: ShareChannelType): String? {
        return when(channelType) {
            ShareChannelType.CHANNEL_WX_MONMENTS -> "1"
            ShareChannelType.CHANNEL_WX_FRIEND -> "2"
            ShareChannelType.CHANNEL_QQ_FRIEND -> "4"
            ShareChannelType.CHANNEL_QQ_ZONE -> "5"
            else -> null
        }
    }

    /** 照片墙被举报跳转H5地址 */
    private fun getReportUrl(): String {
        // from is fixed at "2"; fromuid is the logged-in user and touid is the photo owner.
        val params = LinkedHashMap<String, String>()
        params["from"] = "2"
        params["fromuid"] = "${AppPref.instance.uid}"
        params["touid"] = "${shareInfo?.ownerUid}"
        params["photoid"] = "${shareInfo?.photoId}"
        return UrlBuilder.appendParamsEndWithUrl(UrlConfig.reportUrl, params)
    }

    /**
     * 发送朋友圈
     */
    private fun sendBroadcast() {
        // Flow: set the busy flag, build a single picture resource, call updateProfile, publish
        // the result, then clear the flag.
        coroutineScope.launch {
            if (isRequestingBroadcast) {
                LogFacade.debug(TAG, "sendBroadcast: isRequestingBroadcast = true, do nothing")
                return@launch
            }
            isRequestingBroadcast = true
            val mpPostResource = MpPostResource()
            mpPostResource.type = PostResourceType.Picture.value
            // Missing photo data becomes an empty URL and zero width and height rather than
            // aborting the post.
            mpPostResource.url = shareInfo?.photoUrl ?: ""
            mpPostResource.width = shareInfo?.photoWidth ?: 0
            mpPostResource.height = shareInfo?.photoHeight ?: 0

            val socialDataSource = ServiceLocator.get(SocialDataSource::class.java)
            // With no SocialDataSource registered, the safe call yields null, and that null is
            // what broadcastResultData receives.
            val result = socialDataSource?.updateProfile(
                getBroadcastContentText(),
                arrayListOf(mpPostResource),
                getPictureWallSchemeUrl()
            )
            LogFacade.debug(TAG, "sendBroadcast: res = ${result}")
            broadcastResultData.setValue(result)
            isRequestingBroadcast = false
        }

    }

    /**
     * 发朋友圈的文字描述
     */
    private fun getBroadcastContentText(): String {
        // Uses the same self/score branching as getShareTitle, but its format also takes the
        // school name and rank.
        return if (isSelf()) {
            if (hasScore()) {
                // 本人，并且有成绩
                ResourceUtils.getFormattedString(
                    R.string.photowall_share_broadcast_content_self, PhotoWallUtil.formatScore(
                        shareInfo?.score?.toDouble() ?: 10.0
                    ), shareInfo?.schoolName ?: "", shareInfo?.rank
                )
            } else {
                // 本人，无成绩
                ResourceUtils.getString(R.string.photowall_share_broadcast_content_self_no_rank)
            }
        } else {
            // 别人
            ResourceUtils.getFormattedString(R.string.photowall_share_broadcast_content, shareInfo?.schoolName ?: "", getSexString())
        }
    }

    /**
     * 发朋友圈需要传入的照片墙跳转地址
     */
    private fun getPictureWallSchemeUrl(): String {
        // Opens the photo wall at this photo; a null shareInfo puts "null" into both query values.
        return "fire://pictureWall?picId=${shareInfo?.photoId}&picOwnerUid=${shareInfo?.ownerUid}"
    }

    /**
     * False whenever there is no shareInfo or no owner uid, so a missing owner counts as someone
     * else.
     */
    private fun isSelf(): Boolean {
        val uid = AppPref.instance.uid
        val shareUid = shareInfo?.ownerUid
        return (shareUid != null && uid == shareUid)
    }

    /**
     * True only when rank is non-zero and score parses to a non-zero double. For example, rank 3
     * with score "0" gives false, and rank 0 gives false whatever the score is.
     */
    private fun hasScore(): Boolean {
        val rank = shareInfo?.rank ?: 0L
        if (rank != 0L) {
            val score = shareInfo?.score
            val scoreValue = score?.toDoubleOrNull() ?: 0.0
            if (scoreValue != 0.0) {
                return true
            }
        }
        return false
    }

    /**
     * 埋点上报
     */
    private fun reportShareClick(channelType: ShareChannelType) {
        // Starts at "2" so unlisted channels report as WeChat moments; friend, moments, QQ friend
        // and QQ zone map to 1, 2, 3 and 4.
        var shareType = "2"
        when (channelType) {
            ShareChannelType.CHANNEL_WX_MONMENTS -> {
                shareType = "2"
            }
            ShareChannelType.CHANNEL_WX_FRIEND -> {
                shareType = "1"
            }
            ShareChannelType.CHANNEL_QQ_FRIEND -> {
                shareType = "3"
            }
            ShareChannelType.CHANNEL_QQ_ZONE -> {
                shareType = "4"
            }
            else -> {}
        }
        // Tab entry reports action 6; otherwise only the owner's own shares report action 17, and
        // other users' shares send nothing.
        if (fromTab) {
            PhotoWallReport().PhotoWallEvent(action = 6, pictureId = shareInfo?.photoId ,shareType = shareType).report()
        } else if (isSelf()) {
            PhotoWallReport().PhotoWallEvent(action = 17, pictureId = shareInfo?.photoId ,shareType = shareType).report()
        }
    }

    private fun reportBroadcastClick() {
        // "5" marks the broadcast channel in the same action 6/17 events used for social shares.
        val shareType = "5"
        if (fromTab) {
            PhotoWallReport().PhotoWallEvent(action = 6, pictureId = shareInfo?.photoId ,shareType = shareType).report()
        } else if (isSelf()) {
            PhotoWallReport().PhotoWallEvent(action = 17, pictureId = shareInfo?.photoId, shareType = shareType).report()
        }
    }

    private fun reportReportClick() {
        // Report clicks are tracked only when the dialog was opened from the tab, with no photo id
        // or share type.
        if (fromTab) {
            PhotoWallReport().PhotoWallEvent(action = 8).report()
        }
    }
}
