/*
 * Receives the broadcast that carries a heap-analysis outcome and hands it to HprofController on a
 * TaskScheduler task. A success result arrives as a path to a file that holds a Java-serialized
 * HeapAnalysisSuccess, which is read and then deleted. A failure result arrives as a serializable
 * HeapAnalysisFailure extra inside the intent itself. Intents with any other action, a missing
 * result code or an unknown result code are dropped.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util7.AppContext
import app.memory.hprof.HprofController
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import app.oom.TaskScheduler
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess

class HeapAnalyzeReceiver : BroadcastReceiver() {

    companion object {
        /**
         * These keys and result codes are shared with HeapAnalyzeService, which builds the intent;
         * the result code decides which extra is read.
         */
        const val ACTION_HEAP_ANALYSIS = "sg.bigo.apm.hprof.action.HEAP_ANALYSIS"
        const val KEY_ANALYSIS_RESULT = "key_analysis_result"
        const val KEY_HEAP_ANALYSIS_FILE_PATH = "key_heap_analysis_file_path"
        const val KEY_HEAP_ANALYSIS_FAILED = "key_heap_analysis_failed"
        const val RESULT_ANALYSIS_SUCCESS = 1
        const val RESULT_ANALYSIS_FAILED = 2
    }

    /**
     * Returns null if the path is null, the file is missing or empty, the stored object is not a
     * HeapAnalysisSuccess, or reading throws. Once a read has been tried, the file is deleted, so
     * a second call with the same path returns null.
     */
    private fun readAnalysisFile(filePath: String?): HeapAnalysisSuccess? {
        if (filePath == null) {
            return null
        }
        val file = File(filePath)
        if (!file.exists() || file.length() == 0L) {
            return null
        }
        var analysis: HeapAnalysisSuccess? = null
        try {
            ObjectInputStream(FileInputStream(file)).use { ois ->
                val obj = ois.readObject()
                if (obj is HeapAnalysisSuccess) {
                    analysis = obj
                }
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        file.delete()
        return analysis
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            // The work runs on a TaskScheduler task instead of onReceive's own thread; the
            // Runnable holds on to the intent until it runs.
            TaskScheduler.schedule(Runnable { handleAnalysisIntent(intent) })
        }
    }

    private fun handleAnalysisIntent(intent: Intent) {
        val action = intent.action
        if (ACTION_HEAP_ANALYSIS != action) {
            return
        }
        // A missing extra gives -1 and is ignored.
        when (intent.getIntExtra(KEY_ANALYSIS_RESULT, -1)) {
            RESULT_ANALYSIS_SUCCESS -> {
                val analysis = readAnalysisFile(intent.getStringExtra(KEY_HEAP_ANALYSIS_FILE_PATH))
                if (analysis != null) {
                    HprofController.onHeapAnalysisSuccess(analysis)
                }
            }
            RESULT_ANALYSIS_FAILED -> {
                val failed = intent.getSerializableExtra(
                    KEY_HEAP_ANALYSIS_FAILED
                )
                if (failed is HeapAnalysisFailure) {
                    HprofController.onHeapAnalysisFailure(failed)
                }
            }
        }
    }
}
