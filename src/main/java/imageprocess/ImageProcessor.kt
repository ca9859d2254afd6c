/*
 * One chain step, mapping the original and current paths to a result path.
 */
package imageprocess

abstract class ImageProcessor {
    abstract fun process(originPath: String, input: String): String
}
