/*
 * Supplies the security key bytes that reach EvneRel's linkd setup through SecurityPacketAdapter.
 */
package app.linkd3;

public interface SecurityPacketProvider {
    byte[] getSecurityKey();
}
