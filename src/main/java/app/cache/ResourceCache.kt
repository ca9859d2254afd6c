package app.cache

/**
 * A store of a page's downloaded web resources that Nimbus may serve from; the configuration built
 * by NimbusConfiguration has none.
 */
interface ResourceCache
