/*
 * Works out how to scale and shift a video frame inside a canvas, following the placement rules of
 * ImageView.ScaleType. computeFit stores the result in read-only properties: scale factors for
 * each axis, the top-left offset of the scaled frame in canvas units, and the fitWidth flag. reset
 * restores the identity values of scale 1 and offset 0.
 */
package app.media

import android.widget.ImageView

class ScaleMatrix {
    var fitWidth: Boolean = false
        private set

    var offsetX: Float = 0f
        private set

    var offsetY: Float = 0f
        private set

    var scaleX: Float = 1f
        private set

    var scaleY: Float = 1f
        private set

    fun computeFit(
        canvasWidth: Float,
        canvasHeight: Float,
        videoWidth: Float,
        videoHeight: Float,
        scaleType: ImageView.ScaleType,
    ) {
        // A zero canvas or video side returns before reset, so the previous result stays in place;
        // only an exact zero is checked.
        if (canvasWidth == 0f || canvasHeight == 0f) {
            return
        }
        if (videoWidth == 0f || videoHeight == 0f) {
            return
        }
        // reset runs first because each case sets only some fields. Without it, offsets from an
        // earlier call would carry over into modes that leave them untouched.
        reset()
        // leftDist and topDist center the unscaled frame, and they go negative when the video is
        // larger than the canvas.
        val leftDist = (canvasWidth - videoWidth) / 2f
        val topDist = (canvasHeight - videoHeight) / 2f
        val videoRatio = videoWidth / videoHeight
        val canvasRatio = canvasWidth / canvasHeight
        val heightRatio = canvasHeight / videoHeight
        val widthRatio = canvasWidth / videoWidth
        when (scaleType) {
            ImageView.ScaleType.MATRIX -> {
                fitWidth = true
                scaleX = widthRatio
                scaleY = widthRatio
            }
            ImageView.ScaleType.FIT_XY -> {
                // Scales each axis on its own, so the aspect ratio is lost. fitWidth is true when
                // the width needs more scaling than the height.
                val scale = maxOf(widthRatio, heightRatio)
                fitWidth = widthRatio > heightRatio
                scaleX = widthRatio
                scaleY = heightRatio
            }
            ImageView.ScaleType.FIT_START -> {
                if (videoRatio > canvasRatio) {
                    fitWidth = true
                    scaleX = widthRatio
                    scaleY = widthRatio
                } else {
                    fitWidth = false
                    scaleX = heightRatio
                    scaleY = heightRatio
                }
            }
            ImageView.ScaleType.FIT_CENTER -> {
                // Example: a 1080x1920 canvas and a 1920x1080 video give videoRatio 1.78, which is
                // greater than canvasRatio 0.5625. The scale is therefore 0.5625, the scaled
                // height is 607.5, and offsetY is (1920 - 607.5) / 2 = 656.25.
                if (videoRatio > canvasRatio) {
                    fitWidth = true
                    scaleX = widthRatio
                    scaleY = widthRatio
                    val scaledHeight = videoHeight * widthRatio
                    offsetY = (canvasHeight - scaledHeight) / 2f
                } else {
                    fitWidth = false
                    scaleX = heightRatio
                    scaleY = heightRatio
                    val scaledWidth = videoWidth * heightRatio
                    offsetX = (canvasWidth - scaledWidth) / 2f
                }
            }
            ImageView.ScaleType.FIT_END -> {
                if (videoRatio > canvasRatio) {
                    fitWidth = true
                    scaleX = widthRatio
                    scaleY = widthRatio
                    val scaledHeight = videoHeight * widthRatio
                    // The whole leftover gap goes above or to the left of the frame, which pins it
                    // to the bottom or right edge.
                    offsetY = canvasHeight - scaledHeight
                } else {
                    fitWidth = false
                    scaleX = heightRatio
                    scaleY = heightRatio
                    val scaledWidth = videoWidth * heightRatio
                    offsetX = canvasWidth - scaledWidth
                }
            }
            ImageView.ScaleType.CENTER -> {
                offsetX = leftDist
                offsetY = topDist
            }
            ImageView.ScaleType.CENTER_CROP -> {
                // Picks the larger ratio so the frame covers the whole canvas. With the sizes from
                // FIT_CENTER, the scale is 1.78, the scaled width is 3413.3 and offsetX is
                // -1166.7, which crops both sides.
                if (videoRatio > canvasRatio) {
                    fitWidth = false
                    scaleX = heightRatio
                    scaleY = heightRatio
                    val scaledWidth = videoWidth * heightRatio
                    offsetX = (canvasWidth - scaledWidth) / 2f
                } else {
                    fitWidth = true
                    scaleX = widthRatio
                    scaleY = widthRatio
                    val scaledHeight = videoHeight * widthRatio
                    offsetY = (canvasHeight - scaledHeight) / 2f
                }
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                // Only a frame strictly smaller than the canvas on both sides stays unscaled and
                // centered. Any other frame is scaled exactly as in FIT_CENTER.
                if (videoWidth < canvasWidth && videoHeight < canvasHeight) {
                    offsetX = leftDist
                    offsetY = topDist
                } else if (videoRatio > canvasRatio) {
                    fitWidth = true
                    scaleX = widthRatio
                    scaleY = widthRatio
                    val scaledHeight = videoHeight * widthRatio
                    offsetY = (canvasHeight - scaledHeight) / 2f
                } else {
                    fitWidth = false
                    scaleX = heightRatio
                    scaleY = heightRatio
                    val scaledWidth = videoWidth * heightRatio
                    offsetX = (canvasWidth - scaledWidth) / 2f
                }
            }
        }
    }

    fun reset() {
        offsetX = 0f
        offsetY = 0f
        scaleX = 1f
        scaleY = 1f
        fitWidth = false
    }
}
