package picture2

/**
 * The photo just taken in a chat, by its file path, to preview before sending.
 */
data class TakePhotoSelectInput(val path: String)
