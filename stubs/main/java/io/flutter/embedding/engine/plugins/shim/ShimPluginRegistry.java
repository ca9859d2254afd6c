/*
 * Stand-in for the Flutter engine's ShimPluginRegistry (the engine is not in the tree): lets
 * version-1 plugins register their channels on an engine's messenger.
 */
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return () -> engine.getDartExecutor();
    }
}
