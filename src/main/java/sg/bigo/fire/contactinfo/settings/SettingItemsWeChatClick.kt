/*
 * Wraps a WeChat click callback, and invoking this object forwards to it.
 */
package sg.bigo.fire.contactinfo.settings

class SettingItemsWeChatClick(private val onWeChatClick: () -> Unit) : () -> Unit {

    override fun invoke() {
        this.onWeChatClick.invoke()
    }
}
