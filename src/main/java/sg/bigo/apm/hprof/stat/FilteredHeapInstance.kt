/*
 * Serializable per-class aggregate: how many instances matched and their combined retained size.
 */
package sg.bigo.apm.hprof.stat

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FilteredHeapInstance(
    //名字
    val className: String,
    //数量
    val count: Int,
    //总占用大小
    val retainedSize: Int,
) : Serializable {
    /**
     * Field-by-field text for logging.
     */
    override fun toString(): String {
        return "FilteredHeapInstance(className='$className', count=$count, retainedSize=$retainedSize)"
    }
}
