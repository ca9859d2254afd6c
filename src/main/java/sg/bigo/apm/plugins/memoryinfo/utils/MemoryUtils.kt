package sg.bigo.apm.plugins.memoryinfo.utils

import app.util7.AppContext

/**
 * 分析线程分组统计
 */
fun findThreadGroups(threads: Array<Thread>, threshold: Int): List<Pair<String, Int>> {
    return try {
        val digitRegex = "\\d+".toRegex()
        // Digit runs become "**", so "pool-3-thread-12" and "pool-7-thread-1" share one group. A
        // group is kept only if its count is strictly above threshold. Results are sorted largest
        // first.
        threads.asSequence()
            .map { it.name.replace(digitRegex, "**") }
            .groupBy { it }
            .map { it.key to it.value.size }
            .filter { (_, count) -> count > threshold }
            .sortedByDescending { it.second }
    } catch (t: Throwable) {
        if (!AppContext.isRelease()) { t.printStackTrace() }
        emptyList()
    }
}

/**
 * 判断是否 OOM，并尝试定位根 OutOfMemoryError（最多遍历 27 层 cause）
 * @return OutOfMemoryError 非空则表示疑似 OOM，null 表示不是
 */
fun Throwable.findOutOfMemoryError(): OutOfMemoryError? {
    var depth = 0
    var ex: Throwable? = this
    while (ex != null) {
        if (ex is OutOfMemoryError) {
            return ex
        }
        ex = ex.cause
        // At most 28 throwables are checked (this plus 27 causes), which also stops on a cause
        // chain that loops back on itself.
        if (++depth > 27) {
            break
        }
    }
    return null
}

/**
 * OOM 类型分类
 * 从 java.lang.OutOfMemoryError 的 message 判断是否为 pthread 或 JNI Env 问题
 * @return 0=普通OOM, 1=pthread_create, 2=allocate JNI Env
 */
fun OutOfMemoryError.classifyOutOfMemory(): Int {
    val msg = message ?: return 0
    return when {
        // Matching is case-sensitive. A message containing both texts yields 1.
        msg.contains("pthread_create", false) -> 1
        msg.contains("allocate JNI Env", false) -> 2
        else -> 0
    }
}

/**
 * 挑选主要线程组
 * 从 groups 里找第一个「非 Thread-**、非 pool-**-thread-**」或「数量 >= 40」的线程组，
 * 若均无则取 groups[0].first；groups 为空则返回 ""
 */
fun pickDominantGroup(groups: List<Pair<String, Int>>): String {
    if (groups.isEmpty()) return ""
    for ((name, cnt) in groups) {
        // && binds tighter than ||, so a generic pool name is chosen only when its count is at
        // least 40.
        if (name != "Thread-**" && name != "pool-**-thread-**" || cnt >= 40) {
            return name
        }
    }
    return groups[0].first
}
