/*
 * Stand-in for the Flutter engine's PluginRegistry (the engine is not in the tree): the
 * registrar that version-1 plugins register their channels with.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
