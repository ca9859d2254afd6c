/*
 * Forwards each received list to the adapter's submitList with default options.
 */
package sg.bigo.arch.adapter

private class MultiTypeListAdapterBindLiveData(
    private val adapter: MultiTypeListAdapter<Any>
) : Function1<List<Any>, Unit> {

    override fun invoke(list: List<Any>) {
        adapter.submitList(list)
    }
}
