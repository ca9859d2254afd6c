package com.opensource.svgaplayer.utils

object Hasher {
    /** Hash of a source string within one context (a view): equal inputs give equal hashes. */
    fun hash(source: String, contextId: Int): Int = 31 * source.hashCode() + contextId
}
