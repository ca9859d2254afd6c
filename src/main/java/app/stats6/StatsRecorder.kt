/*
 * Collects string stats in one shared map. After setSuffix("b"), record("load", v) stores v under
 * "load_b", and recordMemory("load") stores it under "load_java_mem_b". clear empties the map but
 * keeps the suffix.
 */
package app.stats6

object StatsRecorder {
	private var suffix = ""

	val values = mutableMapOf<String, String>()

	fun record(key: String, value: String) {
		val _key = if (suffix.isEmpty()) key else "${key}_${suffix}"
		values[_key] = value
	}

	fun recordMemory(key: String) {
		val runtime = Runtime.getRuntime()
		// Used Java heap in KB
		val usedMemory = ((runtime.totalMemory() - runtime.freeMemory()) / 1024)
		record("${key}_java_mem", usedMemory.toString())
	}

	fun setSuffix(suffix: String) {
		this.suffix = suffix
	}

	fun clear() {
		values.clear()
	}
}
