/*
 * An I/O exception that only wraps an underlying cause and carries no message of its own.
 */
package com.opensource.svgaplayer.producer

import java.io.IOException

class StreamNotFoundException(cause: Throwable) : IOException(cause)
