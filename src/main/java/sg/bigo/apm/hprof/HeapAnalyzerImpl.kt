/*
 * Builds a memory report from a heap dump file: a sampled heap graph gives a dominator tree,
 * retained sizes and the largest objects, and reference paths are found for those objects and for
 * the sequence nodes the graph lists. The same dump is then indexed again with Shark so that node
 * indices can be turned into class names, inspector labels and gc root types. Node indices from
 * the first graph become object ids before they reach the Shark graph, so each step of
 * buildComponents depends on the output of the one before it. No state is kept between calls.
 */
package sg.bigo.apm.hprof

import androidx.annotation.VisibleForTesting
import com.carrotsearch.hppc.IntHashSet as CursorSet
import heap.graph.ArraySampler
import heap.graph.DominatorTree
import heap.graph.HeapGraph
import heap.graph.InstanceSampler
import heap.graph.NoOpSampler
import heap.graph.ReferencePathFinder
import heap.graph.SamplingStrategy
import shark.ObjectReporter as HeapObjectReporter
import java.io.File
import java.util.PriorityQueue
import kotlin.math.min
import app.log.LogFacade
import sg.bigo.apm.hprof.core.SimpleHeapGraphImpl
import sg.bigo.apm.hprof.shark.BigoObjectInspectors
import sg.bigo.apm.hprof.stat.BigoHeapObject
import sg.bigo.apm.hprof.stat.FilteredHeapInstance
import sg.bigo.apm.hprof.stat.HeapComponents
import shark.AndroidObjectInspectors
import shark.HeapObject
import shark.Hprof
import shark.HprofHeapGraph
import shark.HeapGraph as SharkHeapGraph
import app.stats6.HeapAnalyzer
import app.stats6.RuntimeConfig
import app.stats6.StatsRecorder

internal class HeapAnalyzerImpl : HeapAnalyzer {

    /**
     * Strategy 1 picks ArraySampler, 2 picks InstanceSampler, and any other value turns sampling
     * off. All graph work, including the Shark indexing inside buildComponents, runs inside use,
     * so the dump is closed only after the components are built.
     */
    override fun analyze(hprofFile: File, strategy: Int): HeapComponents {
        return Hprof.open(hprofFile).use { hprof ->
            val sampler: SamplingStrategy = when (strategy) {
                1 -> ArraySampler()
                2 -> InstanceSampler()
                else -> NoOpSampler()
            }
            val components: HeapComponents =
                buildComponents(hprof, SimpleHeapGraphImpl(hprof, sampler))
            components
        }
    }

    fun buildComponents(hprof: Hprof, graph: HeapGraph): HeapComponents {
        // 1. 构建支配树
        val dominatorTree = DominatorTree(graph)
        // 2. 计算 Retained Size
        val retainedSizes = computeRetainedSizes(graph, dominatorTree)
        // 3. Tops
        val topInstances = findTopInstances(dominatorTree, retainedSizes)
        // 4. SubChain
        val seqs = graph.getSeqToObjectIds()
        // The set holds the indices of the top instances plus every sequence node, and it drops
        // duplicates, so an index found in both groups gets only one path.
        val pathFinder =
            ReferencePathFinder(
                graph,
                nodes = CursorSet().apply {
                    topInstances.forEach { add(it.first) }
                    addAll(*seqs)
                }
            )
        val classInstances = graph.getClassInstanceCounts().toList()
        classInstances.sortedWith { o1, o2 ->
            compareValues(o2.second.second, o1.second.second)
        }

        // Everything from here on is keyed by heap object id rather than node index, because the
        // Shark graph built below knows nothing of the first graph's indices.
        val topSizeInfo: List<Triple<Long, Int, List<Long>>> = topInstances.map { (idx, size, pathToRoot) ->
            Triple(
                graph.getObjectId(idx),
                size,
                pathToRoot.map { graph.getObjectId(it) }
            )
        }
        val retainedSizeInfo: List<Pair<Long, Int>> = seqs.map { idx ->
            Pair(graph.getObjectId(idx), retainedSizes[idx])
        }
        val allPathInfo: Map<Long, LongArray> = pathFinder.paths.associate { p ->
            Pair(
                graph.getObjectId(p.key),
                (p.value as IntArray).map { graph.getObjectId(it) }.toLongArray()
            )
        }
        val instanceInfo = classInstances.map { Pair(graph.getObjectId(it.first), it.second) }

        // 5. Fetch all interesting leak-related objects
        // 5.1 Reload the heap-dump as graph-object
        val g = HprofHeapGraph.indexHprof(hprof)
        StatsRecorder.recordMemory("shark_graph")
        // FIXME: Dirty workaround for removing ClassLoader root
        val filteredOnClassLoaders = topSizeInfo.filter {
            it.third.getOrNull(1)?.let { id ->
                g.findObjectByIdOrNull(id)?.asInstance?.instanceClassName != "dalvik.system.PathClassLoader"
            } ?: true
        }
        // Every id on the reference paths of the kept top objects and of the sequence nodes is
        // inspected once; the set keeps the first-seen order.
        val candidateFields = LinkedHashSet<Long>().apply {
            addAll(
                filteredOnClassLoaders.mapNotNull { allPathInfo[it.first] }.flatMap { it.toList() }
            )
            addAll(
                retainedSizeInfo.mapNotNull { allPathInfo[it.first] }.flatMap { it.toList() }
            )
        }
        val inspectors = inspectHeapObjects(candidateFields, g)
        // Only objects that at least one inspector labelled are kept, and the map is made mutable
        // so appendGcRootInfo can add gc root lines to it.
        val instanceFields =
            inspectors
                .asSequence()
                .map { e -> Pair(e.key, e.value.labels) }
                .filter { p -> !p.second.isNullOrEmpty() }
                .toMap()
                .toMutableMap()
        // Gc root lines are added only for the reported objects themselves, not for the other
        // objects on their paths.
        appendGcRootInfo(
            instanceFields,
            g,
            filteredOnClassLoaders.asSequence().map { it.first },
            retainedSizeInfo.asSequence().map { it.first }
        )
        // The dominator path length is passed on as idomDepth; sequence nodes below get the
        // default of -1.
        val topInstancesToReport =
            filteredOnClassLoaders.mapNotNullTo(ArrayList()) { (id, size, subChain) ->
                toBigoHeapObject(g, id, size, allPathInfo[id], subChain.size)
            }
        val allInstancesToReport =
            retainedSizeInfo
                .asSequence()
                .mapNotNull { (id, size) -> toBigoHeapObject(g, id, size, allPathInfo[id]) }
                .filter { instance ->
                    if (instance.pathToGcRoot.isNotBlank()) {
                        true
                    } else {
                        LogFacade.error(
                            "HeapAnalyzerImpl",
                            "ignore instance for no reference path to gc root: ${instance.className}"
                        )
                        false
                    }
                }
                .sortedWith { x, y -> compareValues(x.className, y.className) }
                .toList()
        // Only ids that resolve to class objects are kept, sorted by retainedSize from largest to
        // smallest.
        val allClassInstances =
            instanceInfo
                .mapNotNull { (id, info) ->
                    val o = g.findObjectByIdOrNull(id)
                    val heapClass = o?.asClass ?: return@mapNotNull null
                    FilteredHeapInstance(heapClass.name, info.first, info.second)
                }.sortedWith { x, y -> compareValues(y.retainedSize, x.retainedSize) }
        return HeapComponents(
            topInstancesToReport,
            allInstancesToReport,
            allClassInstances,
            instanceFields
        )
    }

    /**
     * Returns null when the id is not in the Shark graph. The second argument is false only for
     * class objects, and true for instances and for both kinds of array.
     */
    fun toBigoHeapObject(
        sharkGraph: SharkHeapGraph,
        objectId: Long,
        retainedSize: Int,
        path: LongArray?,
        idomDepth: Int = -1,
    ): BigoHeapObject? {
        // The gc root text stays empty when there is no path or no element on it passes
        // sharkGraph.objectExists.
        val heapObject = sharkGraph.findObjectByIdOrNull(objectId) ?: return null
        // Name of the first object on the path accepted by the graph as a root candidate
        val gcRootStr =
            path?.firstOrNull { sharkGraph.objectExists(it) }?.let { gcRootId ->
                className(sharkGraph.findObjectById(gcRootId))
            } ?: ""
        val pathToGcRootStr =
            sharkGraph.describeHeapObjects(path)
        return when (heapObject) {
            is HeapObject.HeapClass -> BigoHeapObject(
                heapObject.name,
                false,
                retainedSize,
                pathToGcRootStr,
                gcRootStr,
                idomDepth
            )
            is HeapObject.HeapInstance -> BigoHeapObject(
                heapObject.instanceClassName,
                true,
                retainedSize,
                pathToGcRootStr,
                gcRootStr,
                idomDepth
            )
            is HeapObject.HeapObjectArray -> BigoHeapObject(
                heapObject.arrayClassName,
                true,
                retainedSize,
                pathToGcRootStr,
                gcRootStr,
                idomDepth
            )
            is HeapObject.HeapPrimitiveArray -> BigoHeapObject(
                heapObject.arrayClassName,
                true,
                retainedSize,
                pathToGcRootStr,
                gcRootStr,
                idomDepth
            )
        }
    }

    @VisibleForTesting
    fun computeRetainedSizes(
        graph: HeapGraph,
        dominatorTree: DominatorTree
    ): IntArray {
        // Each entry holds the immediate dominator of its index; a node that is its own dominator
        // ends a chain.
        val domArray = dominatorTree.idoms
        val sizeArray = IntArray(graph.getNodeCount())
        // Add each node's shallow size to every node on its dominator chain.
        domArray.forEachIndexed { i, v ->
            if (i <= 1 || v == 0) return@forEachIndexed
            // getSequenceOf supplies the value used as the node's shallow size.
            val shallowSize = graph.getSequenceOf(i)
            var dom = i
            while (domArray[dom] != dom) {
                sizeArray[dom] += shallowSize
                dom = domArray[dom]
            }
        }

        // Extra size of filtered object arrays, scaled by their factors
        val deltaSizeMap = mutableMapOf<Int, Int>().apply {
            fun putOrAdd(key: Int, value: Int) {
                put(key, (get(key) ?: 0) + value)
            }
            val filterObjectArrays = graph.getObjectArraySizes()
            filterObjectArrays.forEach { (sequence, length) ->
                val selfSize = sizeArray[sequence] - graph.getSequenceOf(sequence)
                if (length > 1 && selfSize > 0) {
                    // Example: an array at index 7 with length 4, retained size 100 and shallow
                    // size 20 gives selfSize 80 and delta 240. If its dominator 3 is also in the
                    // map with length 2, node 3 gets 480.
                    var delta = (length - 1) * selfSize
                    putOrAdd(sequence, delta)
                    // Propagate the extra size up the dominator chain
                    var dom = domArray[sequence]
                    while (domArray[dom] != dom) {
                        delta *= filterObjectArrays[dom] ?: 1
                        putOrAdd(dom, delta)
                        dom = domArray[dom]
                    }
                }
            }
        }
        // Deltas are gathered first and applied only here, so the selfSize of each later array is
        // read from the unscaled sizes.
        deltaSizeMap.forEach { (idx, size) ->
            sizeArray[idx] += size
        }
        // Ignore the nominal root (1)
        sizeArray[1] = 0
        return sizeArray
    }

    @VisibleForTesting
    fun findTopInstances(
        dominatorTree: DominatorTree,
        retainedSizes: IntArray,
        maxTopSize: Int = 20
    ): List<Triple<Int, Int, List<Int>>> {
        // MinHeap: element with the smallest retained size at top
        val seminalInstances =
            PriorityQueue<Pair<Int, Int>>(maxTopSize) { o1, o2 -> o1.second - o2.second }
        // Seeds the heap with the first maxTopSize indices, or all of them when there are fewer,
        // so peek below always finds an element.
        repeat(min(maxTopSize, retainedSizes.size)) { i ->
            seminalInstances.add(Pair(i, retainedSizes[i]))
        }
        // Keep the largest by retained size; objects of at least 1 MiB are always kept.
        val thresh = 1024 * 1024
        for (idx in maxTopSize until retainedSizes.size) {
            val size = retainedSizes[idx]
            if (size >= thresh) {
                // Objects of 1 MiB or more go in without evicting anything, so the heap can grow
                // past maxTopSize.
                seminalInstances.add(Pair(idx, size))
            } else {
                val min = seminalInstances.peek()!!
                if (size > min.second) {
                    seminalInstances.poll()
                    seminalInstances.add(Pair(idx, size))
                }
            }
        }
        val top =
            observedTopInstances(
                seminalInstances.toList(),
                dominatorTree,
                retainedSizes
            )
        // The cap is applied after ordering, so it keeps the first RuntimeConfig.limit entries in
        // dominator-path order rather than the largest ones.
        return if (top.size > RuntimeConfig.limit) {
            top.subList(0, RuntimeConfig.limit)
        } else {
            top
        }
    }

    /**
     * Orders the chosen nodes by comparing their dominator paths, so nodes that share a path
     * prefix end up next to each other, and pairs each node with its path.
     */
    fun observedTopInstances(
        instances: List<Pair<Int, Int>>,
        dominatorTree: DominatorTree,
        retainedSizes: IntArray
    ): List<Triple<Int, Int, List<Int>>> {
        val parents =
            instances.associate {
                val i = it.first
                val path = dominatorTree.pathToRoot(i)
                Pair(i, path)
            }
        return instances
            .sortedWith { o1, o2 ->
                val parent1 = parents[o1.first] ?: emptyList()
                val parent2 = parents[o2.first] ?: emptyList()
                when {
                    // Nodes with no dominator path sort ahead of all others.
                    parent1.isEmpty() -> -1
                    parent2.isEmpty() -> 1
                    else -> {
                        var divergeIndex = 0
                        val leastLastIndex = minOf(parent1.lastIndex, parent2.lastIndex)
                        label@
                        // Stops at the first index where the paths differ; when the shorter path
                        // is a prefix of the longer one, divergeIndex ends on its last index.
                        for (i in 0..leastLastIndex) {
                            divergeIndex = i
                            if (parent1[i] != parent2[i]) {
                                break@label
                            }
                        }
                        val mp1 = parent1[divergeIndex]
                        val mp2 = parent2[divergeIndex]
                        when {
                            // Equal elements here mean one path is a prefix of the other, and the
                            // shorter path sorts first: [1,4,9] comes before [1,4,9,12].
                            mp1 == mp2 -> parent1.size - parent2.size
                            else -> {
                                val size1 = retainedSizes[mp1]
                                val size2 = retainedSizes[mp2]
                                when {
                                    size1 == size2 -> mp1 - mp2
                                    else -> size2 - size1
                                }
                            }
                        }
                    }
                }
            }
            .map { (id, size) ->
                Triple(
                    id,
                    size,
                    parents[id] ?: emptyList()
                )
            }
    }

    /**
     * Ids that are not in the Shark graph are dropped. Every Android default inspector and every
     * project inspector runs on every remaining object, and each adds labels to the object's
     * reporter.
     */
    fun inspectHeapObjects(ids: Set<Long>, sharkGraph: SharkHeapGraph): Map<Long, HeapObjectReporter> {
        val inspectors = ids.mapNotNull { sharkGraph.findObjectByIdOrNull(it) }.map { o ->
            HeapObjectReporter(o)
        }
        (AndroidObjectInspectors.appDefaults.toMutableList() + BigoObjectInspectors.allInspectors()).forEach { p ->
            inspectors.forEach { i ->
                try {
                    // A throwing inspector loses only its own labels; the other inspectors still
                    // run on the same object.
                    p.inspect(i)
                } catch (e: Throwable) {
                    // Failures of a single inspector are ignored
                }
            }
        }
        // If two reporters share the same object id, the later one wins.
        return inspectors.associateBy { it.heapObject.objectId }
    }

    /**
     * Adds a line naming the runtime class of each gc root record whose id is among the given ids,
     * creating a label set for ids that have none yet.
     */
    fun appendGcRootInfo(
        map: MutableMap<Long, LinkedHashSet<String>>,
        sharkGraph: SharkHeapGraph,
        vararg idSources: Sequence<Long>
    ) {
        // Merges all id sources and drops duplicates, so an id reported in several sources is
        // matched only once.
        val ids = LinkedHashSet<Long>().apply {
            idSources.forEach { addAll(it) }
        }
        if (ids.isEmpty()) {
            return
        }
        // An object held by several gc roots gets one line per root class, and identical lines
        // collapse in the set.
        sharkGraph.gcRoots.asSequence().filter { ids.contains(it.id) }.forEach { gcRoot ->
            val id = gcRoot.id
            val fields = map.getOrPut(id, defaultValue = { linkedSetOf() })
            fields.add("GcRoot type: ${gcRoot.javaClass.name}")
        }
    }
}

/** The class name a report gives an object: its class, or for a class object its own name. */
private fun className(heapObject: HeapObject): String = when (heapObject) {
    is HeapObject.HeapInstance -> heapObject.instanceClassName
    is HeapObject.HeapClass -> heapObject.name
    is HeapObject.HeapObjectArray -> heapObject.arrayClassName
    is HeapObject.HeapPrimitiveArray -> heapObject.arrayClassName
}

/** The objects of a reference path, by class name, from the gc root down; "" without a path. */
private fun SharkHeapGraph.describeHeapObjects(path: LongArray?): String =
    path?.toList()?.mapNotNull { findObjectByIdOrNull(it) }?.joinToString(" -> ") { className(it) } ?: ""
