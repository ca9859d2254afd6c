/*
 * Builds the intent that launches the image clipping activity from a ClipImageRequest, and wraps
 * the activity's outcome in a ClipImageResult. Each request field goes into a named extra, and
 * clipParams is split into the horizontal padding and the width/height ratio. The result keeps
 * only the result code.
 */
package app.clip

import android.content.Context
import android.content.Intent
import app.contract.ActivityContract
import sg.bigo.fire.imageprocess.clip.ClipImageActivity

/**
 * 裁切图像契约
 */
class ClipImageContract : ActivityContract<ClipImageRequest, ClipImageResult>() {

    public override fun createIntent(context: Context, input: ClipImageRequest): Intent {
        val intent = Intent(context, ClipImageActivity::class.java)
        intent.putExtra(
            "horizontal_padding",
            input.clipParams.first.toInt()
        )
        intent.putExtra(
            "width_height_ratio",
            input.clipParams.second.toDouble()
        )
        intent.putExtra(
            "image_path",
            input.inputPath
        )
        intent.putExtra(
            "output_image_path",
            input.outputPath
        )
        intent.putExtra(
            "extra_high_quality",
            input.useHighQuality
        )
        return intent
    }

    /**
     * The returned intent is ignored; only resultCode reaches the result.
     */
    public override fun parseResult(resultCode: Int, intent: Intent?): ClipImageResult {
        return parseResult(resultCode)
    }

    private fun parseResult(resultCode: Int): ClipImageResult {
        // 返回结果, result
        return ClipImageResult(
            resultCode
        )
    }
}
