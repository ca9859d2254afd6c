package app.stats6

import app.util7.ProcessUtils2
import sg.bigo.apm.hprof.HeapAnalyzerImpl

interface HeapAnalyzer {
	companion object {
		private val noOp: HeapAnalyzer = object : HeapAnalyzer {}

		val analyzer: HeapAnalyzer = HeapAnalyzerImpl()

		val isWorkProcess: Boolean
			get() {
				val processName = ProcessUtils2.getProcessName()
				// True only when the process name ends in "work_1"; a null name counts as false.
				return processName?.endsWith("work_1") == true
			}
	}
}
