package app.util6;

/**
 * IPv4 addresses between their text, int and byte forms. In the int form the first octet is the
 * lowest byte, as the protocol's little-endian fields carry it.
 */
public final class IpUtils {

    private IpUtils() {
    }

    /**
     * "a.b.c.d" to its four bytes; text that is no IPv4 address gives an empty array, which
     * InetAddress.getByAddress refuses.
     */
    public static byte[] ipToBytes(String ip) {
        if (ip == null) {
            return new byte[0];
        }
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return new byte[0];
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int value;
            try {
                value = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                return new byte[0];
            }
            if (value < 0 || value > 255) {
                return new byte[0];
            }
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    public static byte[] intToBytes(int ip) {
        return new byte[]{(byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)};
    }
}
