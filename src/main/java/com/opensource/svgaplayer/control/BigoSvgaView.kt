/*
 * Extends SVGAImageView so that loading is done by an SvgaController held in a
 * VisibilityController, which initController creates once per view. Window attach and the end of a
 * temporary detach call onForeground, while detach and the start of a temporary detach call
 * onBackground. Visibility changes feed setVisibleHint. Each load builds a new controller with
 * ControllerBuilder, passes the current one in as the old controller, and installs it. The final
 * drawable arrives through setSvgaDrawable, which stops or starts the animation. Images set
 * directly through the setImage* overrides clear the controller first.
 */
package com.opensource.svgaplayer.control

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import app.svga.control.CacheListener
import app.svga.control.ControllerBuilder
import app.svga.control.ResourceSource
import app.svga.control.SourceFactory
import app.svga.control.SvgaController
import app.svga.control.SvgaDrawableHost
import app.svga.control.VisibilityController
import app.svga.control.createController
import com.opensource.svgaplayer.log.SVGALog as Logger2
import app.media.Supplier2
import app.media.UriSchemeChecker
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGADynamicEntity

open class BigoSvgaView : SVGAImageView, SvgaDrawableHost {

    /**
     * Guards initController, which is called from both constructors, loadAttrs and each setImage*
     * override; whichever runs first creates the controller and the rest return at once.
     */
    private var initialized = false

    private var controllerHolder: VisibilityController? = null
    private var autoPlay = true

    constructor(context : Context, attributeSet : AttributeSet?) : super(context, attributeSet) {
        initController(context)
    }

    constructor(
        context : Context,
        attributeSet : AttributeSet?,
        defStyleAttr : Int
    ) : super(context, attributeSet, defStyleAttr) {
        initController(context)
    }

    override fun loadAttrs(
        typedArray: TypedArray,
        context: Context
    ) {
        // Creates the holder first so it exists while super.loadAttrs applies the attributes.
        initController(context)
        // autoPlay attribute, enabled by default
        autoPlay = typedArray.getBoolean(1, true)
        super.loadAttrs(typedArray, context)
    }

    fun initController(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        controllerHolder = createController(context, this)
    }

    fun getController(): SvgaController? {
        // Needs initController to have run; after that controllerHolder is never set back to null.
        return controllerHolder!!.getController()
    }

    fun setController(draweeController: SvgaController?) {
        controllerHolder!!.setController(draweeController)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.attachView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.detachView()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        // A temporary detach is treated like a window detach, sending the controller to the
        // background until onFinishTemporaryDetach.
        this.detachView()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        this.attachView()
    }

    open fun attachView() {
        this.attachController()
    }

    open fun detachView() {
        this.detachController()
    }

    open fun attachController() {
        controllerHolder!!.onForeground()
    }

    open fun detachController() {
        controllerHolder!!.onBackground()
    }

    fun setQuickRecycled(quick: Boolean) {
        // Passes the quick-recycle choice together with whether this view is currently VISIBLE.
        controllerHolder!!.updateAllowance(quick, visibility == View.VISIBLE)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The hint is true only when both the view whose visibility changed and this view are
        // VISIBLE, e.g. a visible view under a GONE parent gives false.
        controllerHolder?.setVisibleHint(
            visibility == View.VISIBLE && this.visibility == View.VISIBLE
        )
    }

    override fun setSvgaDrawable(drawable: Drawable?) {
        Logger2.log("BigoSvgaView", "set final drawabe ,isNull = ${drawable == null}")
        // A null drawable stops the animation before the image is cleared.
        if (drawable == null) {
            stopAnimation()
        }

        super.setImageDrawable(drawable)

        // With autoPlay off the animation is not started here.
        if (drawable != null && autoPlay) {
            startAnimation()
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        initController(context)
        // Drops the current controller before the image is set directly; the other setImage*
        // overrides do the same.
        controllerHolder!!.setController(null)
        super.setImageDrawable(drawable)
    }

    override fun setImageBitmap(bm: Bitmap) {
        initController(context)
        controllerHolder!!.setController(null)
        super.setImageBitmap(bm)
    }

    override fun setImageResource(resId: Int) {
        initController(context)
        controllerHolder!!.setController(null)
        super.setImageResource(resId)
    }

    override fun setImageURI(uri: Uri?) {
        initController(context)
        controllerHolder!!.setController(null)
        super.setImageURI(uri)
    }

    @MainThread
    fun setAutoPlay(autoPlay: Boolean) {
        // Only read when a later drawable arrives in setSvgaDrawable; an animation already running
        // is not stopped.
        this.autoPlay = autoPlay
    }

    /**
     * 使用资源名 [name] 作为资源来源
     * @param listener 获取事件生命周期的接口
     */
    fun loadByName(
        name: String?,
        supplier: Supplier2<SVGADynamicEntity>?,
        listener: CacheListener?
    ) = loadRequest(SourceFactory.fromAsset(name), supplier, listener)

    /**
     * 使用资源链接 [url] 作为资源来源
     * @param listener 获取事件生命周期的接口
     */
    fun loadUrl(
        url: String?,
        supplier: Supplier2<SVGADynamicEntity>?,
        listener: CacheListener?
    ) {
        // Builds from the URL string, hands over the current controller as the old one and keys
        // the build with this view's hashCode.
        val controller = ControllerBuilder().apply {
            setUriString(url)
            setListener(listener)
            setEntitySupplier(supplier)
            setOldController(getController())
        }.build(hashCode())
        setController(controller)
    }

    /**
     * 使用资源请求[request]作为资源来源
     * @param listener 获取事件生命周期的接口
     */
    fun loadRequest(
        request: ResourceSource?,
        supplier: Supplier2<SVGADynamicEntity>?,
        listener: CacheListener?
    ) {
        // Same as loadUrl but from a ResourceSource; loadByName comes here with an asset source
        // made from the name.
        val controller = ControllerBuilder().apply {
            setRequest(request)
            setListener(listener)
            setEntitySupplier(supplier)
            setOldController(getController())
        }.build(hashCode())
        setController(controller)
    }

    override fun loadSource(source: String) {
        // Sources that UriSchemeChecker.isHttp accepts load as URLs; anything else is taken as an
        // asset name, both with no entity supplier or listener.
        val isHttp = UriSchemeChecker.isHttp(Uri.parse(source))
        if (isHttp) {
            loadUrl(source, null, null)
        } else {
            loadByName(source, null, null)

        }
    }

}
