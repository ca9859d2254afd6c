/*
 * Loads the recent emoji keys and the common emoji package at the same time, turns the keys into
 * Emoji objects, and publishes a flat list of panel items through items. getEmojis must run first
 * to fill both lists. Clicks only reorder recentEmojis in memory, and saveRecentEmojisAndUpdateUI
 * then stores the keys and rebuilds the panel list.
 */
package sg.bigo.fire.im.chat.common.emoji.common

import app.emoji.Emoji
import app.emoji.EmojiManager
import app.emoji2.RecentEmojis
import app.emojipanel.EmojiFooterItem
import app.emojipanel.EmojiHeaderItem
import app.emojipanel.EmojiItem
import app.emojipanel.EmojiPanelItem
import app.emojipanel.EmojiTabItem
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.ui.item.ItemTypeProvider
import scopes.ScopeViewModel
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CommonEmojiViewModel : ScopeViewModel() {
    
    private val TAG = "CommonEmojiViewModel"
    
    val items = SafeLiveData<List<ItemTypeProvider>>()
    
    // 不包含近期常用的emoji
    val commonEmojis = mutableListOf<Emoji>()
    
    val recentStore: RecentEmojis = RecentEmojis("common")
    
    val recentEmojis = mutableListOf<Emoji>()
    
    fun getEmojis() {
        coroutineScope.launch {
            // 异步加载
            val coRecent = async { recentStore.getRecentEmojis() }
            val coCommon = async { EmojiManager.getInstance().getCommonPackage().getEmojis() }
            // 将key解析为Emoji
            val recentStrs = coRecent.await()
            recentEmojis.clear()
            recentEmojis.addAll(
                recentStrs
                    .mapNotNull { EmojiManager.getInstance().findEmoji(it) }
            )
            val common = coCommon.await()
            commonEmojis.clear()
            commonEmojis.addAll(common)
            buildItems()
        }
    }
    
    /**
     * Keeps recentEmojis most-recent-first, with no duplicates and at most one row. It does not
     * rebuild items, so the panel stays the same until saveRecentEmojisAndUpdateUI runs.
     */
    fun handleEmojiClicked(emoji: Emoji) {
        // 1. 首次添加
        if (recentEmojis.size == 0) {
            recentEmojis.add(emoji)
            return
        }
        // 2. 当前 == 上一个，直接返回
        if (recentEmojis.first() == emoji) {
            return
        }
        // 3. 否则，删除旧的记录，并移到首位
        val index = recentEmojis.indexOf(emoji)
        if (index != -1) {
            recentEmojis.removeAt(index)
        }
        recentEmojis.add(0, emoji)
        
        // 条目必须check一次
        if (recentEmojis.size > CommonEmojiFragment.getColumnSize()) {
            // For example, with 8 columns and 8 recent entries, inserting a new emoji makes 9, and
            // the oldest is dropped to bring it back to 8.
            recentEmojis.removeLast()
        }
        LogFacade.verbose(TAG, "handleEmojiClicked: recentEmojis = ${recentEmojis.size}")
    }
    
    /**
     * 构建多条目
     */
    private fun buildItems() {
        val list = mutableListOf<ItemTypeProvider>()
        if (recentEmojis.isNotEmpty()) {
            list.add(EmojiTabItem())
            recentEmojis.forEach { list.add(EmojiItem(it)) }
            if (recentEmojis.size % CommonEmojiFragment.getColumnSize() != 0) {
                // 占位
                val count = CommonEmojiFragment.getColumnSize() - recentEmojis.size % CommonEmojiFragment.getColumnSize()
                if (count > 0) {
                    for (i in 0 until count) {
                        list.add(EmojiPanelItem())
                    }
                }
            }
        }
        // The header and footer are added even when commonEmojis is empty.
        list.add(EmojiHeaderItem())
        commonEmojis.forEach {
            list.add(EmojiItem(it))
        }
        if (commonEmojis.size % CommonEmojiFragment.getColumnSize() != 0) {
            // 占位
            val count = CommonEmojiFragment.getColumnSize() - commonEmojis.size % CommonEmojiFragment.getColumnSize()
            if (count > 0) {
                for (i in 0 until count) {
                    list.add(EmojiPanelItem())
                }
            }
        }
        list.add(EmojiFooterItem())
        items.setValue(list)
    }
    
    /**
     * 保存近期
     */
    fun saveRecentEmojisAndUpdateUI() {
        LogFacade.verbose(TAG, "saveRecentEmojisAndUpdateUI() recentEmois = ${recentEmojis.size}")
        AppExecutors.get().execute(TaskType.IO) {
            // Only the emoji keys are stored, so getEmojis can rebuild the list through findEmoji.
            recentStore.saveRecentEmojis(recentEmojis.map { it.key })
        }
        // 改动过了，刷新一次
        coroutineScope.launch {
            buildItems()
        }
    }
}
