/*
 * Lets a picture pager read, by position, the picture count, each picture's URL or local path, and
 * its OUT or IN direction.
 */
package sg.bigo.fire.im.picture

interface IDataControl {
    fun getCount(): Int
    fun getImageUrl(position: Int): String?
    fun getImagePath(position: Int): String?
    fun getDirection(position: Int): DIRECTION

    enum class DIRECTION {
        OUT, IN
    }
}
