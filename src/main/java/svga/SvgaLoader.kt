/*
 * Starts and stops SVGA animations on a BigoSvgaView and turns the library's events into calls on
 * one SvgaAnimationCallback. load picks an asset or network source from the url. It attaches
 * SvgaControllerListener for load outcomes and SvgaAnimationForwarder for playback steps and
 * finish. release detaches the callback, drawable and controller. Both listeners share the same
 * callback, which may be null.
 */
package svga

import app.log.LogFacade
import app.media.Supplier2
import app.svga.control.CacheListener
import asset.AssetPath
import com.opensource.svgaplayer.control.BigoSvgaView
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGACallback
import svga2.SvgaInfo

object SvgaLoader {
    fun load(
        svgaImageView: BigoSvgaView?,
        url: String?,
        supplier: Supplier2<SVGADynamicEntity>?,
        animationCallback: SvgaAnimationCallback?
    ) {
        // A null view, or a null or empty url, returns before touching the view, so no callback
        // fires in those cases.
        if (svgaImageView == null) {
            return
        }
        if (url == null || url.isEmpty()) {
            return
        }
        svgaImageView.setQuickRecycled(false)
        val controllerListener = SvgaControllerListener(animationCallback)
        // Asset urls load by the name AssetPath extracts, and every other url goes to loadUrl.
        if (AssetPath.isAsset(url)) {
            svgaImageView.loadByName(AssetPath.getAssetName(url), supplier, controllerListener)
        } else {
            svgaImageView.loadUrl(url, supplier, controllerListener)
        }
        svgaImageView.setCallback(SvgaAnimationForwarder(animationCallback))
    }

    /**
     * Each step is null-safe, so passing null does nothing.
     */
    fun release(svgaImageView: BigoSvgaView?) {
        svgaImageView?.setCallback(null)
        svgaImageView?.setSvgaDrawable(null)
        svgaImageView?.setController(null)
    }

    /**
     * 对Svga动画的回调函数备注
     */
    interface SvgaAnimationCallback {
        /**
         * onFailure and onImageSet come from load results, while onStep and onFinished come from
         * playback.
         */
        fun onFailure()
        fun onImageSet(svgaInfo: SvgaInfo?)
        fun onStep(frame: Int, percentage: Double)
        fun onFinished()
    }

    /**
     * Empty defaults let callers override only the events they need.
     */
    abstract class SvgaAnimationCallbackAdapter : SvgaAnimationCallback {
        override fun onImageSet(svgaInfo: SvgaInfo?) {}
        override fun onFinished() {}
        override fun onStep(frame: Int, percentage: Double) {}
        override fun onFailure() {}
    }

    internal class SvgaControllerListener(
        private val animationCallback: SvgaAnimationCallback?
    ) : CacheListener {
        override fun onSubmit(id: String?) {
            super.onSubmit(id)
        }

        /**
         * Only success and failure reach the caller. Submit, final result and release are only
         * logged or passed to super.
         */
        override fun onRequestSuccess(id: String?, svgaInfo: SvgaInfo?) {
            super.onRequestSuccess(id, svgaInfo)
            LogFacade.debug("SVGAPlayer", "onBeforeImageSet:$id")
            animationCallback?.onImageSet(svgaInfo)
        }

        override fun onFinalResult(id: String?, svgaInfo: SvgaInfo?) {
            super.onFinalResult(id, svgaInfo)
            LogFacade.debug("SVGAPlayer", "onFinalImageSet:$id")
        }

        override fun onRequestFailure(id: String?, throwable: Throwable?) {
            super.onRequestFailure(id, throwable)
            LogFacade.error("SVGAPlayer", "onFailure:${id},throwable=$throwable")
            animationCallback?.onFailure()
        }

        override fun onRelease(id: String?) {
            super.onRelease(id)
            LogFacade.debug("SVGAPlayer", "onRelease:$id")
        }
    }

    internal class SvgaAnimationForwarder(
        private val animationCallback: SvgaAnimationCallback?
    ) : SVGACallback {
        override fun onFinished() {
            animationCallback?.onFinished()
        }

        /**
         * Repeats are not forwarded, since SvgaAnimationCallback has no repeat event.
         */
        override fun onRepeat() = Unit
        override fun onStep(frame: Int, percentage: Double) {
            animationCallback?.onStep(frame, percentage)
        }
    }
}
