package trace

/** Test builds' trace of screen changes: after [open], each activity shown is logged. */
interface ActivityNavigator {
    fun open()
}
