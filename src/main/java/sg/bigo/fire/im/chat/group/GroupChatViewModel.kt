/*
 * Holds the state of a card group chat screen as observable values: the name, the owner, a
 * countdown derived from the creation time, the member list and an exit flag. fetchGroupInfo reads
 * the chat's info on the IM thread and falls back to pullGroupInfo when the name is empty. Either
 * path then starts the countdown and calls pullGroupNumbers, which needs groupOwnerUid already set
 * so it can put the owner first. A CountDownTimer lowers countdownSeconds each second until
 * stopCountdown or onCleared cancels it.
 */
package sg.bigo.fire.im.chat.group

import android.os.CountDownTimer
import android.util.Log
import app.chat3.CardGroupChatService
import app.resources.DateTimeHelper
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.chat.MessageSdk
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.bean.IMTask
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import app.chat.database.ImThreads
import userinfo.UserInfoService

/**
 * 卡片聊天群组视图模型
 *
 * 负责管理卡片聊天群组相关的数据和业务逻辑，包括：
 * - 群组信息管理（群名、群主、成员列表）
 * - 倒计时功能（基于创建时间计算）
 * - 群成员列表获取和更新
 * - 群聊退出操作
 *
 * 使用 LiveData 来实现数据的响应式更新，支持观察者模式。
 *
 * @param chatId 会话ID，用于标识和操作特定的群聊会话
 */
class GroupChatViewModel(private val chatId: Long) : ScopeViewModel() {

    companion object {
        private const val TAG = "GroupChatViewModel"
    }

    /**
     * 群聊名称 LiveData
     *
     * 存储当前群聊的名称，当群名发生变化时会自动触发观察者回调。
     * 默认值为 null，待数据获取后更新。
     */
    val groupChatName = SafeLiveData<String?>()

    /**
     * 群主用户ID LiveData
     *
     * 存储群主的唯一标识符，用于判断权限和显示群主标识。
     * 默认值为 null，待数据获取后更新。
     */
    val groupOwnerUid = SafeLiveData<Long>()

    /**
     * 倒计时秒数 LiveData
     *
     * 基于群聊创建时间计算的倒计时，停止倒计时时值为0。
     * 观察者可通过此值更新UI显示剩余时间。
     */
    val countdownSeconds = SafeLiveData<Long>()

    /**
     * 群成员列表 LiveData
     *
     * 存储群聊中所有成员的用户信息列表。
     * 列表第一个元素通常为群主，其余为普通成员。
     */
    val members = SafeLiveData<List<UserExtraInfo>>()

    /**
     * 退出状态 LiveData
     *
     * 标识用户是否已成功退出群聊。
     * 当退出操作成功时，值变为true，可用于关闭页面或更新UI。
     */
    val exited = SafeLiveData<Boolean>()

    /**
     * 倒计时定时器
     *
     * 用于实现基于群聊创建时间的倒计时功能。
     * 每秒触发一次，更新 countdownSeconds LiveData 的值。
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 获取群聊信息
     *
     * 通过 IM 线程异步获取群聊的基本信息，包括：
     * - 群聊名称
     * - 群主用户ID
     * - 群聊创建时间（用于计算倒计时）
     *
     * 获取到信息后，若倒计时大于0则启动倒计时，并继续获取群成员列表。
     * 信息读取在 IM 线程中执行，避免阻塞主线程。
     */
    fun fetchGroupInfo() {
        ImThreads.runOnImThread(object : IMTask<CardGroupChatInfo?>() {
            /**
             * 在 IM 线程中执行群聊信息获取逻辑
             *
             * 检查当前是否处于聊天会话中，如果是则通过 CardGroupChatService 获取群聊信息；
             * 否则返回空对象。
             *
             * @return 群聊信息对象，包含群名、群主、创建时间等
             */
            override fun runOnIMThread(): CardGroupChatInfo? {
                // The current chat is read twice, and the cast below relies on it still being an
                // IMChatRecord. For any other chat type a fresh CardGroupChatInfo is returned
                // instead of null.
                return if (MessageSdk.getCurrentChat() is IMChatRecord) {
                    val service = ServiceLocator.get(CardGroupChatService::class.java)
                    service?.toCardGroupChatInfo(MessageSdk.getCurrentChat() as IMChatRecord)
                } else {
                    CardGroupChatInfo()
                }
            }

            /**
             * 在主线程中处理获取到的群聊信息
             *
             * 将群聊信息更新到 LiveData 中，并启动倒计时和成员列表获取。
             * 如果群名为空，则从服务器拉取最新信息。
             *
             * @param info 群聊信息对象，可能为 null
             */
            override fun runOnMainThread(info: CardGroupChatInfo?) {
                Log.v(TAG, "getGroupInfo info = $info")
                if (info == null) return
                // Only a name that is present but empty triggers the remote pull. A null name
                // skips this branch and is published as null.
                if (info.groupChatName?.isEmpty() == true) {
                    pullGroupInfo()
                    return
                }
                groupChatName.setValue(info.groupChatName)
                groupOwnerUid.setValue(info.groupOwnerUid)
                // For example, if getSecondsUntilTomorrow yields 3600, a one-hour timer starts. A
                // result of 0 or less is still published, but no timer is started.
                countdownSeconds.setValue(DateTimeHelper.getSecondsUntilTomorrow(info.createTime))
                if (countdownSeconds.value!! > 0) {
                    startCountdownFor(countdownSeconds.value!!)
                }
                // This runs after groupOwnerUid is set so the member list can place the owner
                // first.
                pullGroupNumbers()
            }

        })
    }

    /**
     * 从服务器拉取群聊信息
     *
     * 当本地数据不完整时，从服务器获取最新的群聊信息，包括：
     * - 群聊名称
     * - 群主用户ID
     * - 群聊创建时间
     *
     * 获取到信息后会保存到本地，并启动倒计时和成员列表获取。
     * 本地保存在 IM 线程中执行。
     */
    fun pullGroupInfo() {
        coroutineScope.launch {
            val service = ServiceLocator.get(CardGroupChatService::class.java)
            //从远程获取
            val cardGroupChatInfo = service?.fetchCardGroupChatInfos(listOf(chatId))
            Log.v(TAG, "pullGroupInfo cardGroupChatInfo = $cardGroupChatInfo")
            // A null service or null result ends the coroutine with nothing published, and so does
            // a map that lacks this chatId.
            if (cardGroupChatInfo == null) return@launch
            val info = cardGroupChatInfo[chatId] ?: return@launch
            groupChatName.setValue(info.groupChatName)
            groupOwnerUid.setValue(info.groupOwnerUid)
            countdownSeconds.setValue(DateTimeHelper.getSecondsUntilTomorrow(info.createTime))
            if (countdownSeconds.value!! > 0) {
                startCountdownFor(countdownSeconds.value!!)
            }
            // The save is posted to the IM thread, while the member pull below carries on without
            // waiting for it.
            ImThreads.runOnImThread {
                //存入本地
                ServiceLocator.get(CardGroupChatService::class.java)
                    ?.saveCardGroupChatInfo(chatId, info)
            }
            pullGroupNumbers()
        }
    }

    /**
     * 启动倒计时功能
     *
     * 启动一个每秒触发一次的倒计时器，基于指定的秒数进行倒计时。
     *
     * @param seconds 倒计时的总秒数，通常基于群聊创建时间计算
     */
    private fun startCountdownFor(seconds: Long) {
        // The duration is the seconds converted to milliseconds, with a 1000 ms interval. For
        // example, 90 seconds gives a 90000 ms timer.
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            /**
             * 每秒触发的回调方法
             *
             * 更新倒计时值，将剩余毫秒数转换为秒数并更新到 LiveData 中。
             * 观察者可通过此值更新UI显示当前剩余时间。
             *
             * @param millisUntilFinished 距离倒计时结束的毫秒数
             */
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value, so 89500 ms left publishes 89.
                countdownSeconds.setValue(millisUntilFinished / 1000)
            }

            /**
             * 倒计时结束时的回调方法
             *
             * 当倒计时结束时会被调用。
             * 当前为空实现。
             */
            override fun onFinish() {
            }
        }
        countDownTimer!!.start()
    }

    /**
     * 获取群成员列表
     *
     * 从服务器获取群聊的所有成员信息，并将结果按照特定顺序排列：
     * - 群主始终排在第一位
     * - 其余成员按照获取顺序排列
     *
     * 获取到的成员列表会更新到 members LiveData 中，供UI显示使用。
     */
    fun pullGroupNumbers() {
        coroutineScope.launch {
            val service = ServiceLocator.get(CardGroupChatService::class.java)
            val memberUids = service?.fetchCardGroupChatIds(chatId)
            Log.v(TAG, "pullGroupNumbers memberUids = $memberUids")
            // A null or empty uid list leaves members unchanged.
            if (memberUids.isNullOrEmpty()) return@launch
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val members = userInfoService?.fetchUserInfos(memberUids, false)
            Log.v(TAG, "pullGroupNumbers members = $members")

            val sortedMembers = mutableListOf<UserExtraInfo>()
            // Add the owner to the first position
            members?.get(groupOwnerUid.value)?.let { sortedMembers.add(it) }
            // Add the rest of the members
            val membersExcludeOwner = members?.filterKeys {
                it != groupOwnerUid.value
            }?.values
            membersExcludeOwner?.let { sortedMembers.addAll(it) }
            // The qualifier is needed because the local val members shadows the LiveData field.
            this@GroupChatViewModel.members.setValue(sortedMembers)

        }
    }

    /**
     * 退出群聊
     *
     * 向服务器发送退出群聊的请求，如果成功则：
     * - 更新退出状态为 true，通知UI层
     * - 删除本地的群聊会话记录
     */
    fun exit() {
        coroutineScope.launch {
            val service = ServiceLocator.get(CardGroupChatService::class.java)
            // Only rescode 200 counts as success. Any other code, or a null response, leaves
            // exited unset and keeps the local chat.
            val res = service?.pullJoinOrQuitRecord(chatId)
            if (res?.rescode == 200) {
                exited.setValue(true)
                //删除会话
                ImThreads.runOnImThread {
                    ServiceLocator.get(CardGroupChatService::class.java)
                        ?.removeCardGroupChat(chatId)
                }
            }
        }
    }

    /**
     * 设置群主用户ID
     *
     * 更新群聊的群主用户ID。
     * 更新后会自动触发 groupOwnerUid LiveData 的通知，UI可响应变化。
     *
     * @param ownerId 群主的用户唯一标识符
     */
    fun setGroupOwnerUid(ownerId: Long) {
        // Changing the owner after pullGroupNumbers has run does not reorder the members already
        // published.
        groupOwnerUid.setValue(ownerId)
    }

    /**
     * 设置群聊名称
     *
     * 更新群聊的显示名称。
     * 更新后会自动触发 groupChatName LiveData 的通知，UI可响应变化。
     *
     * @param groupName 群聊的名称字符串
     */
    fun setGroupChatName(groupName: String) {
        groupChatName.setValue(groupName)
    }

    /**
     * 停止倒计时功能
     *
     * 手动停止正在运行的倒计时，并将倒计时值设置为0。
     * 若倒计时值已不大于0，则不做处理。
     */
    fun stopCountdown() {
        // A value of 0 or below means the countdown already ended or was stopped, so the call
        // returns early. When no value was ever set, it still writes 0 and cancels any timer.
        countdownSeconds.value?.let { if (it <= 0) return }
        countdownSeconds.setValue(0)
        countDownTimer?.cancel()
    }

    /**
     * ViewModel 销毁时的清理工作
     *
     * 当 ViewModel 被销毁时，会自动调用此方法进行资源清理。
     * 主要负责停止倒计时器，防止内存泄漏和资源浪费。
     */
    override fun onCleared() {
        super.onCleared()
        // Cancelling stops later onTick calls from writing into countdownSeconds after the
        // ViewModel is cleared.
        countDownTimer?.cancel()
    }
}
