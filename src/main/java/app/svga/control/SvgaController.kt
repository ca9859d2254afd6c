/*
 * Drives one SVGA animation from request to drawable. A builder binds it to an id, a cache key and
 * a data-source supplier. attach first checks the shared memory cache and, on a miss, subscribes
 * to a new data source on the UI executor. Each result passes a staleness check before it becomes
 * an SVGADrawable for the attached host, with listener callbacks around it. detach schedules
 * release through a shared pool, and release drops the drawable, closes the data source and frees
 * the held image.
 */
package app.svga.control

import app.media.Supplier2
import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.datasource.BaseDataSubscriber2
import com.opensource.svgaplayer.datasource.DataSource2
import com.opensource.svgaplayer.log.SVGALog as Logger2
import com.opensource.svgaplayer.refrence.CloseableReference2
import com.opensource.svgaplayer.utils.Pool
import svga2.SvgaImage
import svga2.SvgaInfo
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGADrawable

class SvgaController : Pool.PoolItemCallback {
  private var controllerId: String? = null
  /**
   * Starts true and is set false once bound, so only rebinding an already bound controller cancels
   * a pending pool release.
   */
  private var needsFetch = true

  /**
   * True from fetchImage until reset; it gates both re-fetching on attach and the onRelease
   * callback.
   */
  private var requestSubmitted = false
  /**
   * The image behind the current drawable; it is closed when replaced or on reset.
   */
  private var imageReference: CloseableReference2<SvgaImage>? = null
  var cacheKey: CacheKey? = null
    private set
  private var listener: CacheListener? = null
  private var entitySupplier: Supplier2<SVGADynamicEntity>? = null
  private var dataSourceSupplier: Supplier2<DataSource2<CloseableReference2<SvgaImage>>>? = null
  private var dataSource: DataSource2<CloseableReference2<SvgaImage>>? = null
  private var drawableContainer: SvgaDrawableHost?=null
  private var retainedHolder: PlaceholderProvider = PlaceholderProvider()

  fun setListener(listener: CacheListener?) {
    this.listener = listener
  }

  fun setEntitySupplier(supplier: Supplier2<SVGADynamicEntity>?) {
    this.entitySupplier = supplier
  }

  fun initialize(
    id: String, cacheKey: CacheKey?,
    dataSourceSupplier: Supplier2<DataSource2<CloseableReference2<SvgaImage>>>
  ) {
    // bindSource resets first, so a reused old controller drops its previous image and data source
    // before taking the new ones.
    bindSource(id, cacheKey, dataSourceSupplier)
    needsFetch = false
  }

  private fun bindSource(
    id: String, cacheKey: CacheKey?,
    dataSourceSupplier: Supplier2<DataSource2<CloseableReference2<SvgaImage>>>
  ) {
    if (!needsFetch) {
      controllerPool.cancelRelease(this)
    }
    needsFetch = false
    // reset runs while controllerId still holds the old id, so onRelease reports the previous
    // request.
    reset()
    controllerId = id
    this.cacheKey = cacheKey
    this.dataSourceSupplier = dataSourceSupplier
  }

  fun attach(svgaContainer: SvgaDrawableHost) {
    Logger2.debug(TAG, "controller-attach")
    controllerPool.cancelRelease(this)
    drawableContainer = svgaContainer
    // If the pool already released this controller, reset cleared requestSubmitted and this
    // fetches again; otherwise the current result is kept.
    if (!requestSubmitted) {
      fetchImage()
    }
  }

  fun detach() {
    Logger2.debug(TAG, "controller-detach")
    // Clears nothing itself; the drawable and image stay until release runs or a new attach
    // cancels the scheduled release.
    controllerPool.scheduleRelease(this)
  }

  fun clearDrawable() {
    drawableContainer?.setSvgaDrawable(null)
    drawableContainer = null
  }

  override fun release() {
    clearDrawable()
    reset()
  }

  private fun releaseImage(image: CloseableReference2<SvgaImage>?) {
    CloseableReference2.closeSafely(image)
  }


  private fun reset() {
    // Captured before clearing so onRelease fires only for a binding that actually submitted a
    // request.
    val localRequestSubmitted = requestSubmitted
    requestSubmitted = false
    if (dataSource != null) {
      dataSource!!.close()
    }
    dataSource = null
    if (imageReference != null) {
      releaseImage(imageReference)
      imageReference = null
    }
    if (localRequestSubmitted) {
      listener?.onRelease(controllerId)
    }
  }

  private fun fetchFromMemory(): CloseableReference2<SvgaImage>? {
    cacheKey?.let {
      return SVGAManager.memoryCache.get(it)
    }
    return null
  }

  private fun fetchImage() {

    val closeableEntity = fetchFromMemory()

    if (closeableEntity == null) {
      listener?.onSubmit(controllerId)
    } else {
      Logger2.debug(TAG, "get cache from memory Immediately")
      // A cache hit has no data source; keeping both sides null lets isCurrentDataSource accept
      // the result below.
      dataSource = null
    }

    // A cache hit counts as a finished result at once, so the host gets its drawable synchronously
    // on this thread.
    if (closeableEntity != null) {
      requestSubmitted = true
      listener?.onSubmit(controllerId)
      onResult(controllerId, dataSource, closeableEntity, true)
      return
    }

    // Set before the data source exists so its callbacks pass the requestSubmitted check.
    requestSubmitted = true
    dataSource = createDataSource()
    // Captured so callbacks from this subscription carry the id of the binding that created them.
    val id = controllerId ?: throw NullPointerException()
    val isImmediate = dataSource?.hasResult() ?: false
    val dataSubscriber = object : BaseDataSubscriber2<CloseableReference2<SvgaImage>>() {
      override fun onNewResultImpl(dataSource: DataSource2<CloseableReference2<SvgaImage>>) {
        // A non-null result is shown once finished; a finished source with no result is reported
        // as a failure.
        val isFinished = dataSource.isFinished()
        dataSource.getProgress()
        val image = dataSource.getResult()
        if (image != null) {
          onResult(id, dataSource, image, isFinished)
        } else if (isFinished) {
          onFailure(id, dataSource, NullPointerException(), true)
        }
      }

      override fun onFailureImpl(dataSource: DataSource2<CloseableReference2<SvgaImage>>) {
        onFailure(id, dataSource, dataSource.getFailureCause(), true)
      }

      override fun onProgressUpdate(dataSource: DataSource2<CloseableReference2<SvgaImage>>) = Unit
    }

    dataSource?.subscribe(
      dataSubscriber,
      SVGAManager.svgaExecutors.uiExecutor
    )
  }

  /**
   * Rejects callbacks from a superseded binding: the id, the exact data-source instance and the
   * submitted flag must all match.
   */
  private fun isCurrentDataSource(
    id: String?,
    dataSource: DataSource2<CloseableReference2<SvgaImage>>?
  ): Boolean {
    if (dataSource == null && this.dataSource == null) {
      return true
    }
    return id == controllerId && dataSource === this.dataSource && requestSubmitted
  }

  private fun onResult(
    id: String?,
    dataSource: DataSource2<CloseableReference2<SvgaImage>>?,
    entity: CloseableReference2<SvgaImage>?,
    isFinished: Boolean
  ) {
    // The stale result is not kept, so its reference and its data source are closed here.
    if (!isCurrentDataSource(id, dataSource)) {
      Logger2.debug(TAG, "ignore_old_datasource")
      releaseImage(entity)
      dataSource?.close()
      return
    }

    // If the drawable can't be built, including on an invalid reference, the reference is closed
    // and the request is reported as failed.
    val drawable = try {
      createDrawable(entity)
    } catch (e: Exception) {
      releaseImage(entity)
      onFailure(id, dataSource, e, isFinished)
      return
    }

    // An unfinished result still replaces the stored reference, but only a finished one reaches
    // the host and the listener.
    val oldImage = imageReference
    imageReference = entity
    try {
      if (isFinished) {
        // Once this is cleared, later callbacks from that source no longer match and are dropped.
        this.dataSource = null
        val info = buildVideoInfo(entity)
        listener?.onRequestSuccess(id, info)
        drawableContainer?.setSvgaDrawable(drawable)
        listener?.onFinalResult(id, info)
      }
    } finally {
      // The previous image is closed only if it differs from the one just stored, so the new
      // reference stays open.
      if (oldImage != null && oldImage != entity) {
        releaseImage(oldImage)
      }
    }
  }

  private fun onFailure(
    id: String?,
    dataSource: DataSource2<CloseableReference2<SvgaImage>>?,
    throwable: Throwable?,
    isFinished: Boolean
  ) {
    if (!isCurrentDataSource(id, dataSource)) {
      dataSource?.close()
      return
    }

    // Unfinished failures are ignored; a finished one clears the data source, notifies the
    // listener and empties the host's drawable.
    if (isFinished) {
      Logger2.debug(TAG,"get svag failed msg = ${throwable?.message}")
      this.dataSource = null
      listener?.onRequestFailure(controllerId, throwable)
      drawableContainer?.let {
        retainedHolder.getPlaceholderDrawable()
        it.setSvgaDrawable(null)
      }
    }
  }

  private fun createDataSource():DataSource2<CloseableReference2<SvgaImage>>?{
    return dataSourceSupplier?.get()
  }

  private fun createDrawable(entity: CloseableReference2<SvgaImage>?): SVGADrawable? {
    // This throws IllegalStateException unless the reference is valid; onResult catches it and
    // reports a failure.
    check(CloseableReference2.isValidRef(entity))
    val svgaEntity = entity?.get()?.videoEntity ?: return null
    // The dynamic entity is requested from the supplier each time a drawable is built.
    val dynamicEntity = entitySupplier?.get()
    if (dynamicEntity == null) {
      return SVGADrawable(svgaEntity)
    }
    return SVGADrawable(svgaEntity, dynamicEntity)
  }


  /**
   * Returns the entity's size, frame count and FPS, or null when the reference or its entity is
   * missing.
   */
  private fun buildVideoInfo(result: CloseableReference2<SvgaImage>?):SvgaInfo? {
    val entity = result?.get()?.videoEntity
    val info = if (entity != null) {
      SvgaInfo(entity.videoSize.width, entity.videoSize.height,
        entity.frames, entity.FPS)
    } else {
      null
    }
    return info
  }


  companion object {
    private const val TAG = "Controller"
    /**
     * One pool shared by all controllers.
     */
    private val controllerPool = Pool<SvgaController>()
  }
}
