/*
 * Runs the registered processors in insertion order, each taking the previous step's output as
 * input while originPath stays the first path. A ProcessSession tracks the current path and index
 * for one run, and the last step's result is returned.
 */
package imageprocess

/**
 * 对图片进行处理的责任链, 每个处理器processor不会改变输入的文件
 */
class ImageProcessorChain {

    /**
     * 每个processor不会改变input的图片, 而是返回一个经过了格式化的新图片
     */
    private val processors = ArrayList<ImageProcessor>()

    inner class ProcessSession(val input: String, var output: String = "") {
        var current = input
        var index = 0

        fun isDone(): Boolean {
            return index >= processors.size
        }

        fun step() {
            val p = processors[index].process(input, current)
            output = p
            current = p
            index ++
        }
    }

    /**
     * 处理图片的流程:
     * 1. run single processor: 处理的input为原图， output为处理后的图片
     * 2. run two processor: ps1(in:originPath)->(out:currentPath) ps2(in:originPath)->(out:currentPath)
     * 3. run multiple processor: ps1->ps2->...->psN
     */
    fun runChain(originPath: String): String {
        // With no processors nothing is written and the original path comes back as is.
        if (processors.size == 0) return originPath

        val session = ProcessSession(originPath)
        while (!session.isDone()) {
            session.step()
        }
        return session.output
    }

    fun addProcessor(processor: ImageProcessor) {
        processors.add(processor)
    }

}
