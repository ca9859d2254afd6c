/*
 * Resolves a settings bundle by handing its name to FireConfigInitHelper.fetchConfig and returning
 * that response unchanged; INSTANCE is a shared resolver with no state of its own.
 */
package app.settings2;

import app.settings.data.Resolver;
import app.settings.data.SettingsResponse;

/**
 * Resolver that delegates to FireConfigInitHelper.
 */
public final class DefaultResolver implements Resolver {

    /**
     * Shared instance.
     */
    public static final DefaultResolver INSTANCE = new DefaultResolver();

    @Override
    public SettingsResponse resolve(String bundle) {
        return FireConfigInitHelper.fetchConfig(bundle);
    }
}
