/*
 * Loads the emoji package in viewModelScope and publishes it through emojiList as EmojiItems.
 */
package sg.bigo.fire.im.chat.common.emoji.yy

import app.emoji.EmojiManager
import app.emoji3.EmojiItem
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import scopes.ScopeViewModel

class YYEmojiViewModel : ScopeViewModel() {
    val emojiList = SafeLiveData<List<EmojiItem>>()

    fun getEmojis() {
        viewModelScope.launch {
            // Each call replaces the whole list.
            emojiList.value = EmojiManager.getInstance().yyEmojiPackage.emojis.map { EmojiItem(it) }
        }
    }
}
