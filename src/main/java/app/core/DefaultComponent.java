package app.core;

/**
 * The components of one host (ComponentHolder creates one per host): both what the host hands out
 * and what its components register with.
 */
public class DefaultComponent implements Component, ComponentManager {
}
