package app.core;

/**
 * A host's components, as ComponentHost.getComponent() hands them out; DefaultComponent is the
 * one a ComponentHolder creates.
 */
public interface Component {
}
