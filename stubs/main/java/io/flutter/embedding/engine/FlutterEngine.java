/*
 * Stand-in for the Flutter engine's FlutterEngine (the engine is not in the tree): it renders
 * nothing and runs no Dart; it holds the messenger the plugins' channels use, a texture registry,
 * and the attached plugins. Like the real engine it registers the plugins listed in the app's
 * io.flutter.plugins.GeneratedPluginRegistrant, when the app has one.
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.view.FlutterMain;
import io.flutter.view.TextureRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Plugins pluginRegistry = new Plugins();

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                new Textures(), FlutterMain::getLookupKeyForAsset);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException ignored) {
            // the app lists no plugins
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plugin registration failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return pluginRegistry;
    }

    /** Detaches every plugin. */
    public void destroy() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }

    public final class Plugins {
        /** Attaches the plugin, unless one of its class is attached already. */
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
        }

        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }
    }

    private static final class Textures implements TextureRegistry {
        private final AtomicLong nextId = new AtomicLong();

        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextId.getAndIncrement();
            final SurfaceTexture texture = new SurfaceTexture((int) id);
            return new SurfaceTextureEntry() {
                @Override
                public SurfaceTexture surfaceTexture() {
                    return texture;
                }

                @Override
                public long id() {
                    return id;
                }

                @Override
                public void release() {
                    texture.release();
                }
            };
        }
    }
}
