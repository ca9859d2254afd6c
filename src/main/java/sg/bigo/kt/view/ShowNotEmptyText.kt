/*
 * Invoking the wrapped string's predicate yields true only for non-empty text, so null or "" gives
 * false.
 */
package sg.bigo.kt.view

/**
 * @description 显示有内容的文本
 *
 */
class ShowNotEmptyText(val text: String?) : Function0<Boolean> {
    override operator fun invoke(): Boolean {
        return !text.isNullOrEmpty()
    }

}
