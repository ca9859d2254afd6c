package app.report3

/**
 * A value read when a report is built, not when the parameters are set up (the uid, the rtt).
 */
typealias Provider<T> = () -> T
