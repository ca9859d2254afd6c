/*
 * Build modes, each mapped to a fixed integer code from 1 to 4.
 */
package sg.bigo.apm

enum class Mode(val value: Int) {
    DEV(1), RELEASE(2), TEST(3), ALPHA(4)
}
