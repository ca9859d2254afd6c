package perfstats

/**
 * 进程中的线程信息
 */
class ProcessThreadInfo(
    val threads: Int,
    val virtualMemoryInfo: VirtualMemoryInfo?,
)
