/*
 * Stand-in for the Flutter engine's FlutterPlugin (the engine is not in the tree): a plugin is
 * attached to an engine with a binding that hands it the engine's messenger, texture registry and
 * asset paths.
 */
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;
        private final TextureRegistry textureRegistry;
        private final FlutterAssets flutterAssets;

        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
                                    TextureRegistry textureRegistry, FlutterAssets flutterAssets) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
            this.textureRegistry = textureRegistry;
            this.flutterAssets = flutterAssets;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        public TextureRegistry getTextureRegistry() {
            return textureRegistry;
        }

        public FlutterAssets getFlutterAssets() {
            return flutterAssets;
        }
    }

    interface FlutterAssets {
        String getAssetFilePathByName(String assetFileName);
    }
}
