package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack
import heap.graph.DfsTree
import heap.graph.HeapGraph
import app.stats6.StatsRecorder
import com.carrotsearch.hppc.IntArrayList as IntIterable
import kotlin.math.min

/**
 * Computes immediate dominators over a DFS numbering in which node 1 is the root and ancestor 0
 * marks a node not yet linked into the forest.
 */
class DominatorTreeComputer(graph: HeapGraph) {

    private val lastIndex: Int//图的最后一个节点id
    private val nodeCount: Int//图的总节点数量

    private val nodeIds: IntArray//更新后的节点序号->oid的映射.也是在dfs中遍历最后的排序器
    private val dfsParent: IntArray//节点之间的树形结构（生成树中的链接）
    private val predecessors: Array<IntIterable>// 入边
    private val bucket: IntArray//按半支配点分组的节点链表，-1 为结尾
    private val ancestor: IntArray
    private val semi: IntArray
    private val label: IntArray
    private val dominator: IntArray //dom的最终结果

    init {
        val tree = DfsTree(graph).snapshot()
        lastIndex = tree.count - 1
        nodeCount = tree.count
        nodeIds = tree.seqToObjectId
        dfsParent = tree.parent
        predecessors = tree.predecessors
        bucket = IntArray(nodeCount)
        for (i in bucket.indices) {
            bucket[i] = -1
        }

        ancestor = IntArray(nodeCount)
        dominator = IntArray(nodeCount)
        // sem = [i for i in range(n)]
        semi = IntArray(nodeCount)
        for (i in semi.indices) {
            semi[i] = i
        }
        // label = [i for i in range(n)]
        label = IntArray(nodeCount)
        for (i in label.indices) {
            label[i] = i
        }
    }

    fun computeDominators(): Pair<IntArray, IntArray> {
        // Nodes are handled in decreasing DFS number, so eval only ever sees nodes with higher
        // numbers, which are already linked.
        for (i in lastIndex downTo 2) { // for i in range(n - 1, 1, -1):
            // for v in graph.predecessors(ordering[i]):
            predecessors[i].toArray().forEach { v: Int ->
                // sem[i] = min(sem[i], sem_arr[eval {v.id}])
                val u2 = semi[i]
                val u1 = semi[eval(v)]
                semi[i] = min(u2, u1)
            }
            // bucket[sem[i]].add(i)
            val sem_i = semi[i]
            // bucket holds both list heads and next links: bucket[s] is the first node whose semi
            // is s, and bucket[i] is the node after i. Reading bucket[semi[i]] must come before
            // bucket[sem_i] is overwritten. Overwriting bucket[i] is harmless because i's own list
            // has already been drained and reset to -1 while its children were processed.
            bucket[i] = bucket[semi[i]]
            bucket[sem_i] = i
            // ancestor[i] = dfs_parent[i]
            ancestor[i] = dfsParent[i]
            // for v in bucket[dfs_parent[i]]:
            /* iterate bucket */
            var v = bucket[dfsParent[i]]
            // Drains the nodes whose semi is the DFS parent of i.
            while (v != -1) {
                val u = eval(v)
                // dom_arr[v] = sem[v] if sem[v] == sem[u] else u
                dominator[v] = if (semi[v] == semi[u]) semi[u] else u
                v = bucket[v]
            }
            // bucket[dfs_parent[i]] = []
            bucket[dfsParent[i]] = -1
        }
        // for i in range(2, n):
        for (i in 2..lastIndex) {
            // if dom_arr[i] != sem[i]:
            if (dominator[i] != semi[i]) {
                // dom_arr[i] = dom_arr[dom_arr[i]]
                dominator[i] = dominator[dominator[i]]
            }
        }
        // The root dominates itself.
        dominator[1] = 1
        StatsRecorder.recordMemory("dominator_tree_compute")
        // Both arrays are indexed by DFS number.
        return nodeIds to dominator
    }


    /**
     * Collects the chain first, then updates from the top down so each node sees its ancestor's
     * already-compressed label. An explicit stack avoids deep recursion on long reference chains.
     */
    private fun compress(w: Int) {
        val stack = IntStack()
        // def compress_path(w):
        // path = []
        // while ancestor[ancestor[w]] != 0:
        //    path.append(w)
        //    w = ancestor[w]
        run {
            var v = w
            // Stops one step below the forest root, so nodes directly under it keep their
            // ancestor.
            while (ancestor[ancestor[v]] != 0) {
                stack.push(v)
                v = ancestor[v]
            }
        }
        // while path:
        //    v = path.pop()
        while (!stack.isEmpty) {
            val v = stack.pop()
            // new_ancestor = ancestor[v]
            // if sem[label[new_ancestor]] < sem[label[v]]:
            // label[v] = label[new_ancestor]
            if (semi[label[ancestor[v]]] < semi[label[v]]) {
                label[v] = label[ancestor[v]]
            }
            // ancestor[v] = ancestor[new_ancestor]
            ancestor[v] = ancestor[ancestor[v]]
        }
    }

    /**
     * A node with no ancestor is its own answer; otherwise the result is the node with the
     * smallest semi on its compressed path.
     */
    fun eval(node: Int): Int {
        val id = node
        if (ancestor[id] == 0) return id
        compress(id)
        return label[id]
    }
}
