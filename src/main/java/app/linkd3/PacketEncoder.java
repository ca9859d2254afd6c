/*
 * Declares one operation that encodes a byte packet for a given compression type and returns an
 * int.
 */
package app.linkd3;

import androidx.annotation.NonNull;

public interface PacketEncoder {
     int encode(int compressType, @NonNull byte[] packet);
}
