/*
 * Adds get() to string providers, returning whatever invoke() produces.
 */
package app.report3

import app.report3.Provider

fun Provider<String>.get(): String = invoke()
