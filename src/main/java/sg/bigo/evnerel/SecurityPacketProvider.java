package sg.bigo.evnerel;

import androidx.annotation.Keep;

/**
 * There is no CppProxy here, so a Java subclass always supplies the bytes.
 */
@Keep
public abstract class SecurityPacketProvider {
    /**
     * get data for security
     */
    public abstract byte[] getSecurityPacket();
}
