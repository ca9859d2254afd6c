/*
 * Assembles an SvgaController from a request, a listener and a dynamic-entity supplier. build
 * reuses the given old controller or makes a new one, gives it a fresh id, and stamps the request
 * with the context id. It then passes in a cache key and a supplier that fetches the decoded image
 * only when the controller calls get. If no request was set, the supplier yields a data source
 * that fails at once.
 */
package app.svga.control

import android.net.Uri
import android.text.TextUtils
import app.media.Supplier2
import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.datasource.DataSource2
import com.opensource.svgaplayer.datasource.DataSourceFactory
import com.opensource.svgaplayer.refrence.CloseableReference2
import java.util.concurrent.atomic.AtomicLong
import svga2.SvgaImage
import com.opensource.svgaplayer.SVGADynamicEntity

class ControllerBuilder {
  companion object {
    /**
     * Shared by all builders, so every built controller gets a distinct, increasing id.
     */
    private val idSequence = AtomicLong()
  }

  private var request: ResourceSource? = null
  private var listener: CacheListener? = null
  private var entitySupplier: Supplier2<SVGADynamicEntity>? = null
  private var oldController: SvgaController? = null
  fun setUri(uri: Uri?): ControllerBuilder {
    request = SourceFactory.fromUri(uri)
    return this
  }


  fun setRequest(svgaRequest: ResourceSource?): ControllerBuilder {
    request = svgaRequest
    return this
  }


  fun setListener(listener: CacheListener?): ControllerBuilder {
    this.listener = listener
    return this
  }

  fun setEntitySupplier(suppiler: Supplier2<SVGADynamicEntity>?): ControllerBuilder {
    entitySupplier = suppiler
    return this
  }

  fun setUriString(uriString: String?): ControllerBuilder {
    return setUri(if (TextUtils.isEmpty(uriString)) null else Uri.parse(uriString))
  }

  fun setOldController(oldController: SvgaController?): ControllerBuilder {
    this.oldController = oldController
    return this
  }

  fun build(contextId: Int): SvgaController {
    val controller = oldController ?: SvgaController()
    val controllerId = newControllerId()
    // Must run before buildCacheKey, because the key copies the request's status as its context
    // id; a null request is skipped.
    request?.status= contextId
    controller.initialize(
      controllerId,
      buildCacheKey(),
      createDataSourceSupplier(controller, controllerId),
    )
    controller.setListener(listener)
    controller.setEntitySupplier(entitySupplier)
    return controller
  }

  private fun buildCacheKey(): CacheKey? {
    return toCacheKey(request)
  }

  private fun newControllerId(): String {
    return idSequence.getAndIncrement().toString()
  }

  private fun createDataSourceSupplier(
    controller: SvgaController,
    controllerId: String
  ): Supplier2<DataSource2<CloseableReference2<SvgaImage>>> {
    return request?.let {
      object : Supplier2<DataSource2<CloseableReference2<SvgaImage>>> {
        override fun get(): DataSource2<CloseableReference2<SvgaImage>> {
          return SVGAManager.fetchDecoded(it, controllerId)
        }
      }
    }?: run{
      // With no request the controller still gets a supplier, but its data source reports this
      // exception as a failure.
      DataSourceFactory.failingSupplier(NullPointerException("No svga request was specified!"))
    }
  }
}
