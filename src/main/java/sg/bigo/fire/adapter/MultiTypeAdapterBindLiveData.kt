/*
 * Passes each received list to adapter.submitList, with no forced update and no commit callback.
 */
package sg.bigo.fire.adapter

class MultiTypeAdapterBindLiveData(private val adapter: MultiTypeAdapter<Any>) : (List<Any>) -> Unit {
    override fun invoke(it: List<Any>) {
        adapter.submitList(it)
    }
}
