package app.settings2;

import resolver.Resolver;
import resolver.Service2;

/**
 * Resolver that delegates to FireConfigInitHelper.
 */
public final class DefaultResolver implements Resolver {

    /**
     * Shared instance.
     */
    public static final DefaultResolver INSTANCE = new DefaultResolver();

    @Override
    public Service2 resolve(String bundle) {
        // Each call fetches through FireConfigInitHelper; nothing is cached here.
        return FireConfigInitHelper.fetchConfig(bundle);
    }
}
