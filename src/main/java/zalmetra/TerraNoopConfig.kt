/*
 * Implements TerraApmConfig without adding any members of its own.
 */
package zalmetra

class TerraNoopConfig : TerraApmConfig
