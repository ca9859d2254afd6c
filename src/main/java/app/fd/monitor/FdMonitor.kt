/*
 * Monitor contract: receives FD counts and supplies the collection interval.
 */
package app.fd.monitor

interface FdMonitor {
    fun onFdNumChanged(fdNum: Int)

    fun getCollectInterval(): Long
}
