/*
 * The device's speaker, as a Robolectric shadow of MediaPlayer: Robolectric's player plays a data
 * source only for the media info a test gives it, and fails any other. Here a file the app plays
 * from a path or a file descriptor is read as the device's decoder would: an AMR-NB file (the
 * app's voice messages) plays for the length of its frames on the device's clock, then reports
 * its completion to the app; each start and end is printed.
 */
package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

@Implements(MediaPlayer.class)
public class ShadowSpeaker extends ShadowMediaPlayer {

    private String playing;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            know(DataSource.toDataSource(path), ByteBuffer.wrap(Files.readAllBytes(file.toPath())), file.getName());
        }
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // read through the descriptor without moving it or closing it: the app still owns it
        FileChannel channel = new FileInputStream(fd).getChannel();
        long size = Math.min(length, channel.size() - offset);
        if (size > 0 && size < Integer.MAX_VALUE) {
            ByteBuffer bytes = ByteBuffer.allocate((int) size);
            while (bytes.hasRemaining() && channel.read(bytes, offset + bytes.position()) > 0) {
            }
            bytes.flip();
            know(DataSource.toDataSource(fd, offset, length), bytes, nameOf(fd));
        }
        super.setDataSource(fd, offset, length);
    }

    /** The name of the file a descriptor is open on, as the host's /proc tells it. */
    private static String nameOf(FileDescriptor fd) {
        try {
            int number = org.robolectric.util.ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/" + number)).getFileName().toString();
        } catch (IOException | RuntimeException e) {
            return "a file";
        }
    }

    /** Gives the player the media's length, when the device can decode it. */
    private void know(DataSource source, ByteBuffer bytes, String name) {
        int millis = ShadowMicrophone.amrMillis(bytes);
        if (millis >= 0) {
            addMediaInfo(source, new MediaInfo(millis, 0));
            playing = name + " (" + millis / 1000.0 + " s)";
        }
    }

    @Override
    public void doStart() {
        if (playing != null) {
            System.out.println("-> speaker: playing " + playing);
        }
        super.doStart();
    }

    @Override
    public void invokeCompletionListener() {
        if (playing != null) {
            System.out.println("-> speaker: played " + playing + " to its end");
        }
        super.invokeCompletionListener();
    }
}
