/*
 * Process-wide settings with defaults of 100 and 3, which any caller can change.
 */
package app.stats6

object RuntimeConfig {
	var limit = 100

	@Suppress("PropertyName")
	var retryCount = 3
}
