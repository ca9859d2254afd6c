package terra

/**
 * A module TerraConfig.init sets up with the app's Terra options, such as the APM module.
 */
interface TerraModule
