package plugin

/**
 * Where the APM settings (apm.core.ApmConfig) would take each plugin's own settings from.
 */
interface PluginConfig
