/*
 * Report event of type 3 holding the shared fields plus every entry of a page record, built at
 * construction.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import perfstats.PageRecord

class PageMemoryInfoStat(private val pageMemoryInfo: PageRecord) :
    MemoryInfoStat(3, "PageMemoryInfo") {

    private val map = createMap().apply {
        putAll(pageMemoryInfo.toMap())
    }

    override fun toMap(): Map<String, String> = map
}
