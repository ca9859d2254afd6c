package app.terra

/**
 * Subclasses supply name; onRelease is optional and does nothing by default.
 */
abstract class BaseBridgeModule {
    abstract val name: String

    open fun onRelease() {}
}
