package app.core;

/**
 * The side of a host's components that AbstractComponent registers itself with on create and
 * leaves on destroy (registerComponent/unregisterComponent).
 */
public interface ComponentManager {
}
