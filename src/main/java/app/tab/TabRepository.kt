/*
 * Holds the tab list in memory, replaced wholesale by setTabs, and answers index queries against
 * it. Each isX check compares the tab at an index with one TabConfig entry.
 */
package app.tab

import sg.bigo.fire.mainpage.tab.TabConfig

class TabRepository : TabProvider {

    private val tabs = mutableListOf<Tab>()

    fun setTabs(list: List<Tab>) {
        tabs.clear()
        tabs.addAll(list)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getTab(index: Int): Tab? {
        // An out-of-range index, including any index while the list is empty, gives null.
        return if (index in 0..tabs.size -1) tabs[index] else null
    }

    override fun getTabs(): List<Tab> {
        // Returns the backing list itself, so a caller holding this result sees the changes made
        // by later setTabs calls.
        return tabs
    }

    fun isHomeTab(index: Int): Boolean {
        // Tab is a data class, so == compares all five fields, including the fragmentBuilder
        // function object.
        return getTab(index) == TabConfig.multiOperateTab
    }

    fun isChatTab(index: Int): Boolean {
        return getTab(index) == TabConfig.messageTab
    }

    fun isProfileTab(index: Int): Boolean {
        return getTab(index) == TabConfig.momentTab
    }

    fun isDiscoverTab(index: Int): Boolean {
        return getTab(index) == TabConfig.mineTab
    }

    fun isMessageTab(index: Int): Boolean {
        return getTab(index) == TabConfig.friendsTab
    }

    fun isMineTab(index: Int): Boolean {
        return getTab(index) == TabConfig.mineTab
    }

}
