@file:JvmName("AnalyzeExecutor")

package sg.bigo.apm.plugins.uiblock

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Single background thread, created on first use.
val impl: ExecutorService by lazy {
    // Tasks run one at a time, in the order submitted.
    Executors.newSingleThreadExecutor()
}
