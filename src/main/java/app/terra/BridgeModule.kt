/*
 * Marker for the services held by ModuleManager; init has an empty default.
 */
package app.terra

interface BridgeModule {
    fun init() {}
}
