package app.terra

/**
 * A profile kept in ProfileRegistry for a module, such as the http clients TerraHttpModule uses.
 */
interface ModuleProfile
