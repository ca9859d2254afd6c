package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.log.LogFacade
import app.router.SRouter
import sg.bigo.fire.deeplink.DeepLinkWeihuiActivity
import sg.bigo.fire.photowall.main.PhotoWallFragment

/**
 * pictureWall / openPictureWallPage - 照片墙
 * 参数：picId(先展示的照片), picOwnerUid(照片主人UID)
 */
class PhotoWallDeepLink : DeepLinkRouter() {
    companion object {
        val PAGE_NAMES = arrayOf(DeepLinkWeihuiActivity.PICTURE_WALL, DeepLinkWeihuiActivity.OPEN_PICTURE_WALL)
    }

    private val items = mutableListOf<DeepLinkItem>()

    init {
        PAGE_NAMES.forEach { items.add(OpenPictureWallDeepLinkItem(it)) }
    }

    override val linkItems: List<DeepLinkItem> get() = items

    class OpenPictureWallDeepLinkItem(override val hostName: String) : DeepLinkItem() {

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            try {
                SRouter.getInstance().build("/fire/photowall").apply {
                    withString(PhotoWallFragment.EXTRA_PIC_ID, uri.getQueryParameter("picId"))
                    withString(PhotoWallFragment.EXTRA_PIC_OWNER_ID, uri.getQueryParameter("picOwnerUid"))
                }.navigate(activity)
            } catch (e: Exception) {
                LogFacade.error("DeepLinkHandler", "OpenPictureWallDeepLinkItem $e")
            }
        }
    }
}
