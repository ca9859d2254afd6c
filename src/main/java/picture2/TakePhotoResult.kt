/*
 * Immutable result of the photo preview screen: the result code, the chosen action and an optional
 * path.
 */
package picture2

data class TakePhotoResult(val resultCode: Int, val action: Int, val path: String?) {
    override fun toString(): String {
        return "ImTakePhoneSelectPictureResult(resultCode=$resultCode, action=$action, path=$path)"
    }
}
