package component;

/**
 * What a {@link ComponentHost} hands its components to reach the host's shared parts;
 * {@link ComponentHolder} is the one kind there is, holding the bus registry, the component
 * manager and the wrapper.
 */
public interface ComponentHelper {
}
