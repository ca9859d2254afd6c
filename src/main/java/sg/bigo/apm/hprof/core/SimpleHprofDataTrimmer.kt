/*
 * Shrinks a heap graph snapshot to the nodes reachable from its roots and renumbers them in
 * depth-first order. trim walks the graph iteratively, using a stack of successor arrays and a
 * parallel stack of positions, and assigns new ids from 2 upward. It then rebuilds the successors,
 * roots, leak activity ids, object ids and shallow sizes under those ids. It also rewrites the
 * sampler's filtered maps in place, so afterwards their keys are the new ids.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack
import com.carrotsearch.hppc.ObjectStack
import heap.graph.ArraySampler
import heap.graph.GraphSnapshot
import heap.graph.InstanceSampler
import heap.graph.SamplingStrategy
import app.stats6.IntArrays
import com.carrotsearch.hppc.IntIntHashMap as IntIntMap
import com.carrotsearch.hppc.IntObjectHashMap as IntObjectMap

object SimpleHprofDataTrimmer {

    /**
     * Example: roots [5], 5 -> [7, 5], 7 -> [5]. Node 5 gets id 2 and node 7 gets id 3. The
     * repeated edges to 5 are skipped as visited, so nodeSize is 4. The new successors are 2 ->
     * [3, 2] and 3 -> [2], ids 0 and 1 stay empty, and any node not reached is dropped.
     */
    fun trim(ori: GraphSnapshot, filterBucket: SamplingStrategy): GraphSnapshot {

        // 获取原始图的根节点列表
        val oriRoots = ori.roots

        // 获取原始图的邻接表
        val oriSuccessors = ori.successors

        // 获取原始图的shallowSizes（用于存储每个节点的浅尺寸信息）
        val oriShallowSizes = ori.shallowSizes

        // 获取原始图的leakActivityIds（用于存储泄露活动相关的节点ID）
        val oriLeakActivityIds = ori.leakActivityIds

        // 获取原始图的idMapping（用于将节点ID映射到对象ID）
        val oriIdMapping = ori.seqToObjectId

        // 创建一个用于记录节点是否被访问过的数组
        val visited = IntArray(oriIdMapping.size)

        // 创建一个用于存储深度优先搜索时节点映射的数组
        val dfsToId = IntArray(oriIdMapping.size)

        // 创建一个栈用于深度优先搜索过程中的邻接点存储
        val stack = ObjectStack<IntArray>()

        // 创建一个栈用于深度优先搜索过程中的索引跟踪
        val indexStack = IntStack()

        // 创建一个映射表用于存储节点ID到索引的映射关系
        val idMappings = IntIntMap()

        // 将原始图的根节点添加到栈中
        stack.push(oriRoots)

        // 在栈中添加一个起始元素
        indexStack.push(0)

        // 初始化用于重新映射节点ID的索引值
        var newIndex = 1

        // 深度优先搜索过程
        while (!stack.isEmpty) {

            // 获取当前栈顶的邻接点数组
            val currentEdges = stack.peek()

            // 获取当前栈顶的索引值
            val indexInStack = indexStack.peek()

            // 如果当前索引值大于等于邻接点数组的大小，说明这个节点已经遍历完毕
            if (indexInStack >= currentEdges.size) {

                // 弹出栈顶的邻接点数组
                stack.pop()

                // 弹出栈顶的索引值
                indexStack.pop()

                // 继续下一轮循环
                continue
            }

            // 获取当前邻接点的索引值
            val idx = currentEdges[indexInStack]

            // 更新索引值
            indexStack.discard()
            // The top position is advanced before a possible descent, so when this frame is on top
            // again it resumes at the next edge instead of re-reading this one.
            indexStack.push(indexInStack + 1)

            // 如果当前邻接点已经被访问过，跳过它
            if (visited[idx] != 0) {
                // Visited nodes keep their first id, which stops cycles and shared references from
                // looping or being numbered twice.
                continue
            }

            // 新的节点索引增加1
            newIndex++

            // 将新的节点索引映射到原始节点ID
            dfsToId[newIndex] = idx

            // 将原始节点ID映射到新的节点索引
            idMappings.put(idx, newIndex)

            // 标记当前邻接点为已访问
            visited[idx] = 1

            // 将当前邻接点的邻接点数组添加到栈中，以进行深度优先搜索
            stack.push(oriSuccessors[idx])

            // 初始化新的索引值
            indexStack.push(0)
        }
        // Ids run from 0 to newIndex, with 0 and 1 reserved, so every rebuilt array needs newIndex
        // + 1 slots.
        val nodeSize = newIndex + 1
        val newSuc = Array(nodeSize) { nodeId ->
            if (nodeId <= 1) {
                IntArrays.EMPTY
            } else {
                // Targets are translated to new ids; any target with no mapping comes back as 0
                // and is filtered out.
                oriSuccessors[dfsToId[nodeId]].asSequence()
                    .map { idMappings.getOrDefault(it, 0) }
                    .filter { mappedId -> mappedId != 0 }.toList().toIntArray()
            }
        }

        // IntIntHashMap.get returns 0 for an absent key, so a leak activity id whose node was not
        // reached becomes 0.
        val newLeakActivityIds = IntArray(oriLeakActivityIds.size) { i ->
            idMappings.get(oriLeakActivityIds[i])
        }

        // The root array is the first frame pushed, so every root was reached and has a new id.
        val newRoots = IntArray(oriRoots.size) { i ->
            idMappings.get(oriRoots[i])
        }

        // The filtered maps are keyed by node id, so they are re-keyed here to match the
        // renumbered graph, and their values are carried over as they are.
        if (filterBucket is ArraySampler) {
            val newFilteredObjectArrays = IntIntMap(filterBucket.filteredObjectArrays.size())
            filterBucket.filteredObjectArrays.forEach { entry ->
                newFilteredObjectArrays.put(idMappings.get(entry.key), entry.value)
            }
            filterBucket.filteredObjectArrays = newFilteredObjectArrays
        } else if (filterBucket is InstanceSampler) {
            // An InstanceSampler keeps both per-class instance states and filtered arrays, and
            // both maps are re-keyed the same way.
            val newFilteredClassInstanceIds =
                IntObjectMap<InstanceSampler.InstanceSamplingState>(filterBucket.filteredClassInstances.size())
            filterBucket.filteredClassInstances.forEach { entry ->
                newFilteredClassInstanceIds.put(idMappings.get(entry.key), entry.value)
            }
            filterBucket.filteredClassInstances = newFilteredClassInstanceIds
            val filteredObjectArrays = IntIntMap(filterBucket.filteredObjectArrays.size())
            filterBucket.filteredObjectArrays.forEach { entry ->
                filteredObjectArrays.put(idMappings.get(entry.key), entry.value)
            }
            filterBucket.filteredObjectArrays = filteredObjectArrays

        }
        // Slots 0 and 1 store their own index rather than a heap object id.
        val newObjectIds = LongArray(nodeSize) { i ->
            if (i <= 1) {
                i.toLong()
            } else {
                oriIdMapping[dfsToId[i]]
            }
        }

        // Reserved slots get shallow size 0; every other slot copies the size of its original
        // node.
        val newTypeIds = IntArray(nodeSize) { i ->
            if (i <= 1) {
                0
            } else {
                oriShallowSizes[dfsToId[i]]
            }
        }

        // The arguments are positional, so this order must match GraphSnapshot's constructor.
        return GraphSnapshot(
            newRoots,
            newSuc,
            newTypeIds,
            newLeakActivityIds,
            newObjectIds
        )
    }
}
