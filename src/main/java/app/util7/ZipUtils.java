package app.util7;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Writes the file at srcPath into a new zip at desPath, as one entry named entryName. False
     * when the source is missing or the zip can't be written; a half-written zip is removed.
     */
    public static boolean compress(String entryName, String srcPath, String desPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File des = new File(desPath);
        try (InputStream in = new FileInputStream(src);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(des))) {
            out.putNextEntry(new ZipEntry(entryName));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            return true;
        } catch (IOException e) {
            des.delete();
            return false;
        }
    }
}
