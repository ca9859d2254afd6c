package zalmetra

/**
 * The APM settings a Terra (Flutter) container is started with; ZalmeTraApmModule takes one.
 */
interface TerraApmConfig
