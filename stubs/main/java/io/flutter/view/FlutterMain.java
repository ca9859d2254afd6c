/*
 * Stand-in for the Flutter engine's FlutterMain (the engine is not in the tree): the Dart assets
 * are packaged under the app's assets in "flutter_assets".
 */
package io.flutter.view;

public final class FlutterMain {
    private FlutterMain() {
    }

    public static String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
