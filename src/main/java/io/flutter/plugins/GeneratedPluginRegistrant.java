package io.flutter.plugins;

import androidx.annotation.Keep;

import app.flutter.FlutterProtoPlugin;
import app.terra.ZalmeTraPlugin;
import flutter.apm.FlutterLibApmPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import plugin.fastimage.FastImagePlugin;
import sg.bigo.fast_image_v2.FastImageV2Plugin;
import sg.bigo.flutter_fd_monitor.FlutterFdMonitorPlugin;

/**
 * The Flutter plugins the app's Flutter pages use, attached to each engine the engine creates
 * (the registrant the Flutter tool generates from the pages' plugin list).
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        flutterEngine.getPlugins().add(new ZalmeTraPlugin());
        flutterEngine.getPlugins().add(new FlutterProtoPlugin());
        flutterEngine.getPlugins().add(new FastImageV2Plugin());
        flutterEngine.getPlugins().add(new FlutterFdMonitorPlugin());
        FlutterLibApmPlugin.register(shimPluginRegistry.registrarFor("flutter.apm.FlutterLibApmPlugin"));
        FastImagePlugin.registerWith(shimPluginRegistry.registrarFor("plugin.fastimage.FastImagePlugin"));
    }
}
