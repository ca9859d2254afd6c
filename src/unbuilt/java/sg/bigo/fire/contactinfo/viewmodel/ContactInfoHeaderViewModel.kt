/*
 * Backs a contact-info header screen. Each public request launches a coroutine in the view model's
 * scope, gets a service from ServiceLocator, and publishes the outcome into observable values the
 * screen watches. getUserExtraInfo records the uid it loads, so onVisible and onReload refetch
 * that same user. The instance registers as an event observer on construction and unregisters in
 * onCleared.
 */
package sg.bigo.fire.contactinfo.viewmodel

import lib.app.arch.mvvm.BaseViewModel
import lib.app.common.contact.ContactInfoLifecycle
import lib.app.common.event.EventDispatcher
import app.radar.RadarBlacklistApi as FollowRedPointService
import lib.app.common.observable.ObservableValue
import app.prefs.AppPref
import lib.app.common.relation.stats.RelationStats
import app.util7.ToastUtils
import lib.app.common.userinfo.ContactInfoData
import lib.app.common.userinfo.ContactInfoPublisher
import userinfo.UserInfoService
import zt.Logger
import services.ServiceLocator
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ContactInfoHeaderViewModel : BaseViewModel(), ContactInfoPublisher, ContactInfoLifecycle {

    val userInfo = ObservableValue<ContactInfoData>()
    val relationStats = ObservableValue<RelationStats>()

    var followStatus = ObservableValue<Int>()
    var followResult = ObservableValue<Boolean>()

    /**
     * Stays -1 until a getUserExtraInfo coroutine starts, so an earlier onVisible or onReload
     * requests uid -1.
     */
    private var currentUid:Long = -1L

    init {
        addObserver(this)
    }

    override fun onVisible() {
        getUserExtraInfo(currentUid)
    }

    override fun onReload() {
        getUserExtraInfo(currentUid)
    }

    fun followRequest(uid: Long, type: Int) {
        scope().launch {
            val res =
                ServiceLocator.get(FollowRedPointService::class.java)?.follow(uid, type)
            Logger.e("ContactInfoViewModel", "followRequest res = $res")
            // A null result (service absent) and false are both treated as failure and show the
            // generic string; only success sets followResult, so failures leave it unchanged.
            if (res == true) {
                if (type == RelationOpType.FOLLOW.value) {
                    ToastUtils.show("关注成功")
                } else {
                    ToastUtils.show("取消关注成功")
                }
                followResult.setValue(true)
            } else {
                ToastUtils.show(ResourceUtils.getString(R.string.db))
            }
        }
    }

    fun getUserExtraInfo(uid: Long) {
        scope().launch {
            // Assigned inside the coroutine, so the uid is recorded when the launched block runs
            // rather than at call time.
            currentUid = uid
            val info = ServiceLocator.get(UserInfoService::class.java)?.getUserInfo(uid, loadAll = true)
            if (info != null) {
                userInfo.setValue(info)
            }
        }
    }

    fun getFollowStatus(uid: Long) {
        scope().launch {
            val status = ServiceLocator.get(FollowRedPointService::class.java)?.let { service ->
                service.getFollowStatus(AppPref.instance().getMyUid(), listOf(uid))
            }
            // A null lookup result leaves followStatus unchanged.
            if (status != null)
                followStatus.setValue(status[uid])
        }
    }

    fun getRelationNum(uid: Long) {
        scope().launch {
            // Both lookups run concurrently and are awaited before publishing. For example,
            // relation entries 0→5 and 1→12 with 3 visitors give RelationStats(5, 12, 3); any
            // missing entry or absent service becomes 0.
            val relationStatisticsDeferred = async {
                ServiceLocator.get(UserInfoService::class.java)
                    ?.getRelationStatistics(uid, listOf(1, 0))
            }
            val visitorStatisticsDeferred = async {
                ServiceLocator.get(UserInfoService::class.java)
                    ?.getVisitorStatistics(listOf(uid))
            }

            val relationStatistics = relationStatisticsDeferred.await()
            val visitorStatistics = visitorStatisticsDeferred.await()
            relationStats.setValue(
                RelationStats(
                    relationStatistics?.get(0) ?: 0,
                    relationStatistics?.get(1) ?: 0,
                    visitorStatistics?.get(uid) ?: 0
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the addObserver registration made in init.
        EventDispatcher.observers.remove(this)
    }

}
