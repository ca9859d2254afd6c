/*
 * View model for a contact info header that loads a user's extra info and relation counts from the
 * user info service into two live data fields. It registers with the event center on creation and
 * unregisters when cleared. On user info updates and refresh starts it reloads extra info for the
 * last requested uid, so loadUserExtraInfo must run first, or those reloads use -1.
 */
package sg.bigo.fire.contactinfo.homepage.header

import app.event.EventCenter
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import flutter.callback.RefreshListener
import relation.RelationNum
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import userinfo.UserInfoListener
import userinfo.UserInfoService

class ContactInfoHeaderViewModel : ScopeViewModel(), UserInfoListener, RefreshListener {

  val userExtraInfo = SafeLiveData<UserExtraInfo>()
  val relationNum = SafeLiveData<RelationNum>()

  init {
    EventCenter.register(this)
  }

  override fun onCleared() {
    super.onCleared()
    EventCenter.unregister(this)
  }

  // Uid of the last extra info request, reloaded on user info updates and refreshes
  var uid: Long = -1L

  fun loadUserExtraInfo(uid: Long) {
    coroutineScope.launch {
      // Set inside the coroutine before the fetch, so later reloads reuse this uid even when this
      // fetch returns null.
      this@ContactInfoHeaderViewModel.uid = uid
      val info = ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(uid, true)
      // A null result leaves the previously posted info unchanged.
      if (info != null) {
        userExtraInfo.value = info
      }
    }
  }

  fun loadRelationNum(uid: Long) {
    coroutineScope.launch {
      // Both requests start before either is awaited, so they run concurrently.
      val got = async {
        ServiceLocator.get(UserInfoService::class.java)?.getRelationStatistics(
            uid, listOf(
            1,
            0
        )
        )
      }
      val visitor = async {
        ServiceLocator.get(UserInfoService::class.java)?.getVisitorStatistics(
            listOf(uid)
        )
      }
      val gotResult = got.await()
      val visitorResult = visitor.await()

      // A missing result falls back to zero. For example, if both services return null, the posted
      // counts are 0, 0, 0.
      val followNum = gotResult?.get(0) ?: 0
      val fansNum = gotResult?.get(1) ?: 0
      val visitorNum = visitorResult?.get(uid) ?: 0

      relationNum.value = RelationNum(
          followNum,
          fansNum,
          visitorNum
      )
    }
  }

  override fun onUserInfoUpdate() {
    loadUserExtraInfo(uid)
  }

  override fun onRefreshStarted() {
    loadUserExtraInfo(uid)
  }
}
