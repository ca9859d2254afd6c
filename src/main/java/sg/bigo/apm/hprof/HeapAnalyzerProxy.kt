/*
 * Implements HeapAnalyzer by forwarding every analyze call, with file and strategy unchanged, to
 * one private HeapAnalyzerImpl.
 */
package sg.bigo.apm.hprof

import app.stats6.HeapAnalyzer
import java.io.File
import sg.bigo.apm.hprof.stat.HeapComponents

class HeapAnalyzerProxy : HeapAnalyzer {

    private val impl = HeapAnalyzerImpl()

    override fun analyze(hprofFile: File, strategy: Int): HeapComponents {
        return impl.analyze(hprofFile, strategy)
    }
}
