/*
 * Stand-in for the Flutter engine's FlutterNativeView (the engine is not in the tree): no Dart VM
 * runs here, so there is no observatory address.
 */
package io.flutter.view;

public class FlutterNativeView {
    public static String getObservatoryUri() {
        return null;
    }
}
