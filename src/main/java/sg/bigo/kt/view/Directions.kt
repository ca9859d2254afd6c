/*
 * Four constants in the order LEFT, TOP, RIGHT, BOTTOM, so their ordinals run from 0 to 3.
 */
package sg.bigo.kt.view

/**
 * @description 上下左右方向
 *
 */
enum class Directions {
    LEFT, TOP, RIGHT, BOTTOM
}
