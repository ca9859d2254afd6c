/*
 * Serializable record of one heap object from a dump, with its retained size and path to a GC
 * root; idomDepth defaults to -1 when none is given.
 */
package sg.bigo.apm.hprof.stat

import androidx.annotation.Keep
import java.io.Serializable

//引用信息
@Keep
class BigoHeapObject(
    //名字
    val className: String,
    //是实例还是类
    val isInstance: Boolean,
    //大小
    val retainedSize: Int,
    //引用链路
    val pathToGcRoot: String,
    //根节点
    val gcRoot: String = "",
    //dominator tree深度
    val idomDepth: Int = -1,
) : Serializable {
    /**
     * Prints every constructor property, matching what gets serialized.
     */
    override fun toString(): String {
        return "BigoHeapObject(className='$className', isInstance=$isInstance, retainedSize=$retainedSize, pathToGcRoot='$pathToGcRoot', gcRoot='$gcRoot', idomDepth=$idomDepth)"
    }
}
