/*
 * Stand-in for the Flutter engine's PluginRegistry (the engine is not in the tree): the
 * registrar that version-1 plugins register their channels with.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
