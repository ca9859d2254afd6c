package app.evnerel;

import androidx.annotation.Nullable;

import sg.bigo.evnerel.SecurityPacketProvider;

/**
 * Hands EvneRel the security packet of the app's provider; an empty packet when there is none.
 */
public class SecurityPacketAdapter extends SecurityPacketProvider {
    private final app.linkd3.SecurityPacketProvider provider;

    public SecurityPacketAdapter(@Nullable app.linkd3.SecurityPacketProvider provider) {
        this.provider = provider;
    }

    @Override
    public byte[] getSecurityPacket() {
        byte[] key = provider != null ? provider.getSecurityKey() : null;
        return key != null ? key : new byte[0];
    }
}
