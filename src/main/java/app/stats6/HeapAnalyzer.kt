package app.stats6

import app.util7.ProcessUtils2
import sg.bigo.apm.hprof.HeapAnalyzerImpl
import sg.bigo.apm.hprof.stat.HeapComponents
import java.io.File

interface HeapAnalyzer {
	/** Reads the dump with the given strategy (0, 1, 2: ever lighter sampling) and returns what it found. */
	fun analyze(hprofFile: File, strategy: Int): HeapComponents

	companion object {
		private val noOp: HeapAnalyzer = object : HeapAnalyzer {
			override fun analyze(hprofFile: File, strategy: Int) = HeapComponents(emptyList(), emptyList(), emptyList(), emptyMap())
		}

		val analyzer: HeapAnalyzer = HeapAnalyzerImpl()

		val isWorkProcess: Boolean
			get() {
				val processName = ProcessUtils2.getProcessName()
				// True only when the process name ends in "work_1"; a null name counts as false.
				return processName?.endsWith("work_1") == true
			}
	}
}
