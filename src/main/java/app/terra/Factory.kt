/*
 * Creates an instance on demand; ModuleManager caches the first module it creates.
 */
package app.terra

interface Factory<T> {
    fun create(): T
}
