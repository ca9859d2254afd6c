package sg.bigo.fire.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class ImageUtils {

    /** Has the media scanner index a saved image, so it shows in the gallery. */
    public static void notifyGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}
