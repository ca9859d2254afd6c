/*
 * Identifies each kind of tab that TabConfig builds a Tab for.
 */
package sg.bigo.fire.mainpage.tab

enum class ETab {

    FRIENDS,
    SOCIAL,
    MOMENT,
    MULTI_OPERATE,
    MESSAGE,
    MINE
}
