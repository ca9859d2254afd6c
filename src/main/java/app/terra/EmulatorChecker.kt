/*
 * Reports whether the app runs in an emulator; it is passed through InitOption to KyivBridge.init.
 */
package app.terra

interface EmulatorChecker {
    fun isEmulator(): Boolean
}
