package app.convert

/** A value that crosses the Flutter channel as a map: [toMap] builds it, fromMap reads it back. */
interface MapConvertible {
    fun toMap(): Any
}
