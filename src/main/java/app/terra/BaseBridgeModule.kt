/*
 * Base of the modules given to ModuleRegistry; onRelease does nothing unless overridden.
 */
package app.terra

abstract class BaseBridgeModule {
    abstract fun getName(): String

    open fun onRelease() {}
}
