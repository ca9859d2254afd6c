/*
 * Declares recommendation index storage: synchronous lookups and mapping, suspend range queries
 * and fetches, and clear.
 */
package app.ranking

interface RecommendStore {

  fun clear()

  fun countAt(position: Int): Int?

  fun mapIndices(indices: List<Int>): Map<Int, Int>

  suspend fun queryRange(firstIndex: Int, lastIndex: Int): Int?

  suspend fun fetchIndexMap(indices: List<Int>): Map<Int, Int>

}//interface RecommendStore
