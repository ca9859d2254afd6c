/*
 * Keeps its SvgaController attached to the host only while foregrounded and the visible hint is
 * true, and detaches it otherwise. The attached flag turns repeated attach or detach calls into
 * no-ops. setController moves an existing attachment from the old controller to the new one.
 */
package app.svga.control

class VisibilityController(private val svgaContainer: SvgaDrawableHost) {
  private var controller: SvgaController?=null
  private var foregrounded:Boolean = false
  private var attached:Boolean = false
  /**
   * Starts true, so foregrounding alone attaches.
   */
  private var visibleHint:Boolean = true
  private var allowed:Boolean = true

  fun getController(): SvgaController?{
    return controller
  }
  fun setController(value:SvgaController?){
    val wasAttached = attached
    if (wasAttached){
      detach()
    }
    if (value == null){
      // Only a null replacement clears the old controller's drawable.
      controller?.clearDrawable()
    }
    controller = value
    if (wasAttached){
      attach()
    }
  }



  fun onInit(){
  }

  fun onForeground(){
    foregrounded = true
    updateAttachState()
  }

  fun onBackground(){
    foregrounded = false
    updateAttachState()
  }

  private fun updateAttachState() {
    if (foregrounded && visibleHint){
      attach()
    }else{
      detach()
    }
  }

  private fun attach(){
    if (attached) {
      return
    }
    attached = true
    controller?.attach(svgaContainer)
  }
  private fun detach(){
    if (!attached){
      return
    }
    attached = false
    controller?.detach()
  }

  fun updateAllowance(allow:Boolean, visible:Boolean){
    if (allowed != allow){
      allowed = allow
      // Turning allowance off forces the hint to true, so attachment then follows the foreground
      // state alone, and setVisibleHint is ignored until allowance returns.
      visibleHint = if (allow) visible else true
      updateAttachState()
    }
  }
  fun setVisibleHint(visible:Boolean){
    if (allowed && visibleHint != visible){
      visibleHint = visible
      updateAttachState()
    }
  }
}
