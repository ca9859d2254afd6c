/*
 * Pages photo-wall notifications into one growing list and publishes it through notifyLiveData.
 * Each getNotify call runs in the coroutine scope and fetches a page from PhotoWallService. It
 * then fills a cache of user extra info for uids not yet seen, maps each notification to an item
 * by opType, and then replaces or appends to the accumulated list. Both items and userExtraInfos
 * persist across calls, so load-more offsets and cached users depend on earlier pages.
 */
package sg.bigo.fire.photowall.message

import app.layout.ItemBase
import app.livedata.SafeLiveData
import app.photowall.message.PhotoMessageBlankItem
import app.photowall.message.PhotoMessageContactItem
import app.photowall.message.PhotoMessageIgnoreItem
import app.photowall.message.PhotoMessageScoreItem
import userinfo.UserInfoService
import photowall.service.PhotoWallService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import kotlinx.coroutines.launch

class PhotoMessageViewModel : ScopeViewModel() {

    val pageSize: Int = 20
    /**
     * Cache keyed by opUid and never cleared, so a uid already cached is not queried again on
     * later pages.
     */
    private val userExtraInfos = mutableMapOf<Long, UserExtraInfo>()
    private val items = mutableListOf<ItemBase>()


    val notifyLiveData = SafeLiveData<List<ItemBase>>()

    fun getNotify(isRefresh: Boolean) {
        coroutineScope.launch {
            val service = ServiceLocator.get(PhotoWallService::class.java)
            // Refresh asks for offset 0, while load-more uses the current list size, for example
            // 20 after one full page.
            val result = service?.getPhotoWallRank(if (isRefresh) 0 else items.size, pageSize)

            val needQueryUids = arrayListOf<Long>()

            result?.photoNotifies?.forEach {
                if (!userExtraInfos.containsKey(it.opUid)) {
                    needQueryUids.add(it.opUid)
                }
            }

            // On failure nothing is appended, but a refresh still empties the list so the screen
            // can show its empty state.
            if (result == null || result.resultCode != 200) {
                if (isRefresh) {
                    items.clear()
                }
                notifyLiveData.value = items
            } else {
                if (needQueryUids.isNotEmpty()) {
                    val userInfoService = ServiceLocator.get(UserInfoService::class.java)
                    val infos =
                        userInfoService?.getUserExtraInfoByUids(needQueryUids, false)
                    infos?.let {
                        userExtraInfos.putAll(infos)
                    }
                }
                val newItems = mutableListOf<ItemBase>()
                result.photoNotifies.forEach {
                    // Notifications with an opType other than 0, 1 or 2 produce no item.
                    when (it.opType) {
                        0 -> {
                            newItems += PhotoMessageContactItem(it, userExtraInfos[it.opUid])
                        }
                        1 -> {
                            newItems += PhotoMessageIgnoreItem(it, userExtraInfos[it.opUid])
                        }
                        2 -> {
                            newItems += PhotoMessageScoreItem(it, userExtraInfos[it.opUid])
                        }
                    }
                }
                if (isRefresh) {
                    items.clear()
                }
                // A page shorter than pageSize is the last one: append the footer item once
                if (newItems.size in 1 until pageSize) {
                    if (!items.contains(PhotoMessageBlankItem)) {
                        newItems += PhotoMessageBlankItem
                    }
                }
                items.addAll(newItems)
                notifyLiveData.value = items
            }
        }
    }

}
