/*
 * Stand-in for the Flutter engine's FlutterView (the engine is not in the tree): only the render
 * modes a container is configured with; nothing is rendered.
 */
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode {
        surface,
        texture
    }
}
