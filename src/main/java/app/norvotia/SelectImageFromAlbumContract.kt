/*
 * Launches the album picker with a maximum selection count and turns its result into lists of
 * paths and URIs. Both lists are kept only when the result is RESULT_OK.
 */
package app.norvotia

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.contract.ActivityContract
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumActivity

class SelectImageFromAlbumContract : ActivityContract<SelectImageFromAlbumRequest, SelectImageFromAlbumResult>() {
    override fun createIntent(context: Context, input: SelectImageFromAlbumRequest): Intent {
        return Intent(context, SelectImageFromAlbumActivity::class.java).apply {
            putExtra("max_num", input.maxNum)
        }
    }

    /**
     * Any other result code, including a cancel, leaves both lists null while the code itself is
     * still passed through.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): SelectImageFromAlbumResult {
        // A missing intent or extra, or a value that is not an ArrayList, gives null here instead
        // of throwing.
        val paths = intent?.getSerializableExtra("select_image")
            as? ArrayList<String>
        val uris = intent?.getSerializableExtra("select_image_uri")
            as? ArrayList<String>
        // A successful result is expected to carry both lists.
        return SelectImageFromAlbumResult(
            resultCode = resultCode,
            paths = if (resultCode == Activity.RESULT_OK) paths as ArrayList<String> else null,
            uris = if (resultCode == Activity.RESULT_OK) uris as ArrayList<String> else null
        )
    }
}
