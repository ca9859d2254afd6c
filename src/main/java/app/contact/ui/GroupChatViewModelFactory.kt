/*
 * Returns a new GroupChatViewModel for the given uid whatever class is requested, so it must only
 * be asked for GroupChatViewModel.
 */
package app.contact.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sg.bigo.fire.im.chat.group.GroupChatViewModel

class GroupChatViewModelFactory(private val uid: Long) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return GroupChatViewModel(uid) as T
    }
}
