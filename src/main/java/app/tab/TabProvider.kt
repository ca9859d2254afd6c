/*
 * Read access to an ordered tab list by count, by index, or as a whole.
 */
package app.tab

interface TabProvider {
    fun getCount(): Int
    fun getTab(index: Int): Tab?
    fun getTabs(): List<Tab>
}
