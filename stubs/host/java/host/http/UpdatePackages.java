/*
 * Stand-in for the app's download server of new versions (part of LocalHttp): GET
 * /update/fire.apk?version=CODE answers the package of that version: a manifest of this app's
 * package with that version code, packed by aapt (the build's resource packer, over the same
 * framework resources) and signed with this machine's key (target/localhost.p12), the key the
 * installed app is signed with here (host.PackageArchives). The server stand-in's version service
 * names this URL for the newest version (host.server.VersionService).
 */
package host.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

public final class UpdatePackages {
    public static final String PATH = "/update/fire.apk";
    private static final String PACKAGE = "sg.bigo.fire";

    private UpdatePackages() {
    }

    /** The URL of a version's package. */
    public static String url(int versionCode) {
        return "http://api.example" + PATH + "?version=" + versionCode;
    }

    static LocalHttp.Response serve(LocalHttp.Request request) {
        int version;
        try {
            version = Integer.parseInt(request.query.replaceFirst("^.*version=(\\d+).*$", "$1"));
        } catch (NumberFormatException e) {
            return new LocalHttp.Response(404, "text/plain", "no such version");
        }
        try {
            File dir = Files.createTempDirectory("fire-update").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + PACKAGE + "\" android:versionCode=\"" + version + "\" android:versionName=\"" + version + "\"><application /></manifest>")
                    .getBytes(StandardCharsets.UTF_8));
            File unsigned = new File(dir, "unsigned.apk");
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                    System.getProperty("fire.framework.res", "/usr/share/android-framework-res/framework-res.apk"), "-F", unsigned.getPath())
                    .redirectErrorStream(true).start();
            aapt.getInputStream().readAllBytes();
            if (aapt.waitFor() != 0) {
                return new LocalHttp.Response(500, "text/plain", "aapt failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/localhost.p12")) {
                keys.load(in, "localhost".toCharArray());
            }
            KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) keys.getEntry("localhost",
                    new KeyStore.PasswordProtection("localhost".toCharArray()));
            File signed = new File(dir, "fire-" + version + ".apk");
            try (ZipFile in = new ZipFile(unsigned); FileOutputStream out = new FileOutputStream(signed)) {
                new JarSigner.Builder(key).build().sign(in, out);
            }
            return new LocalHttp.Response(200, "application/vnd.android.package-archive", Files.readAllBytes(signed.toPath()));
        } catch (Exception e) {
            return new LocalHttp.Response(500, "text/plain", String.valueOf(e));
        }
    }
}
