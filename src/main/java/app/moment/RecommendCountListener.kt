/*
 * Callback that receives a new recommendation count.
 */
package app.moment

interface RecommendCountListener {
    fun onRecommentNewCount(newCount:Int)
}
