/*
 * The device's microphone, as a Robolectric shadow of MediaRecorder: Robolectric's recorder keeps
 * the settings and states but writes nothing. Here a recording writes its output file when it ends
 * (stop, reset or release), as long as it lasted on the device's clock (at most the maximum
 * duration asked for): an AMR-NB file (the app's voice format) of 20 ms frames at 12.2 kbit/s
 * whose parameters are all zero, the quietest the codec holds; this host has no sound to record.
 */
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    /** The storage header of an AMR-NB file (RFC 4867, section 5). */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    /** A 12.2 kbit/s frame: its table-of-contents byte (mode 7, quality bit set), then 31 bytes. */
    private static final int FRAME_BYTES = 32;
    private static final int FRAME_MS = 20;

    private long startedAt = -1;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        record();
        super.stop();
    }

    @Implementation
    @Override
    protected void reset() {
        record();
        super.reset();
    }

    @Implementation
    @Override
    protected void release() {
        record();
        super.release();
    }

    /** Writes what was recorded since start, once. */
    private void record() {
        if (startedAt < 0) {
            return;
        }
        long millis = SystemClock.uptimeMillis() - startedAt;
        startedAt = -1;
        if (getMaxDuration() > 0) {
            millis = Math.min(millis, getMaxDuration());
        }
        String output = getOutputPath() != null ? getOutputPath() : "fd " + getOutputFileDescriptor();
        if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB) {
            System.out.println("!! microphone: output format " + getOutputFormat() + " is not recorded on this device");
            return;
        }
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = 0x3C;
        try (OutputStream os = getOutputPath() != null ? new FileOutputStream(getOutputPath())
                : new FileOutputStream(getOutputFileDescriptor())) {
            os.write(AMR_HEADER);
            for (long t = 0; t + FRAME_MS <= millis; t += FRAME_MS) {
                os.write(frame);
            }
        } catch (IOException e) {
            System.out.println("!! microphone: " + output + " not written: " + e);
            return;
        }
        System.out.println("-> microphone: " + (millis / FRAME_MS * FRAME_MS) / 1000.0 + " s recorded into " + output);
    }

    /** The length of an AMR-NB file's audio in milliseconds, or -1 if these bytes are not one. */
    static int amrMillis(java.nio.ByteBuffer file) {
        // frame bytes after the table-of-contents byte, by frame type (3GPP TS 26.101)
        int[] payload = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        for (byte b : AMR_HEADER) {
            if (!file.hasRemaining() || file.get() != b) {
                return -1;
            }
        }
        int frames = 0;
        while (file.hasRemaining()) {
            int toc = file.get() & 0xFF;
            int size = payload[(toc >> 3) & 0x0F];
            if (size > file.remaining()) {
                break;
            }
            file.position(file.position() + size);
            frames++;
        }
        return frames * FRAME_MS;
    }
}
