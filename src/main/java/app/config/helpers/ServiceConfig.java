/*
 * Bundles pluggable helper objects in public fields, such as a logger, a delayed executor, a
 * library loader and a token provider, read through getters and filled either directly or through
 * the nested Builder. The Builder creates one ServiceConfig when it is constructed, each setter
 * writes into that instance and returns the builder for chaining, and build() hands back the same
 * instance. createDefault calls no setters, so the result has every helper field null and enabled
 * true. Callers must therefore null-check any helper they did not explicitly set.
 */
package app.config.helpers;

import app.util9.LibraryLoader;

public class ServiceConfig {
    public Logger          logger;
    public DelayedExecutor workThreadHelper;
    public LibraryLoader   libraryLoader;
    public CommonFields    commonFieldsHelper;
    public HookFlags       scriptHelper;
    public TokenProvider   tokenHelper;
    public AntiHelper      antiHelper;

    /**
     * Defaults to true and nothing here changes it; because the field is public, callers can
     * switch it off directly.
     */
    public boolean         enabled = true;

    public ServiceConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Logger getLogger() {
        return logger;
    }

    public DelayedExecutor getWorkThreadHelper() {
        return workThreadHelper;
    }

    public LibraryLoader getLibraryLoader() {
        return libraryLoader;
    }

    public CommonFields getCommonFieldsHelper() {
        return commonFieldsHelper;
    }

    public SdkInfo getSdkInfo() {
        return null;
    }

    public HookFlags getScriptHelper() {
        return scriptHelper;
    }

    public TokenProvider getTokenHelper() {
        return tokenHelper;
    }

    public void setTokenHelper(TokenProvider tokenHelper) {
        this.tokenHelper = tokenHelper;
    }

    public BioHelper getCrashReporter() {
        return null;
    }

    public AntiHelper getAntiHelper() {
        return antiHelper;
    }

    public ResponseHandler getResponseHandler() {
        return null;
    }

    public static ServiceConfig createDefault() {
        Builder builder = new Builder();
        return builder.build();
    }

    public static class Builder {
        /**
         * Created together with the builder; every setter mutates this one object in place.
         */
        public ServiceConfig config = new ServiceConfig();

        /**
         * Returns the same object on every call, so setter calls made after build() still change a
         * config that was already handed out.
         */
        public ServiceConfig build() {
            return config;
        }

        public Builder setWorkThreadHelper(DelayedExecutor workThreadHelper) {
            config.workThreadHelper = workThreadHelper;
            return this;
        }

        public Builder setLibraryLoader(LibraryLoader libraryLoader) {
            config.libraryLoader = libraryLoader;
            return this;
        }

        public Builder setCommonFieldsHelper(CommonFields commonFieldsHelper) {
            config.commonFieldsHelper = commonFieldsHelper;
            return this;
        }

        public Builder setScriptHelper(HookFlags scriptHelper) {
            config.scriptHelper = scriptHelper;
            return this;
        }

        public Builder setTokenHelper(TokenProvider tokenHelper) {
            config.tokenHelper = tokenHelper;
            return this;
        }

        public Builder setAntiHelper(AntiHelper antiHelper) {
            config.antiHelper = antiHelper;
            return this;
        }
    }
}
