/*
 * Stand-in for the device's reading of package archives (PackageManager.getPackageArchiveInfo),
 * which Robolectric does not do for a file it was not told of: the archive's manifest is read with
 * aapt (the build's resource packer: package name, version code and name) and its signers from
 * its JAR signature. The installed app is signed here with this machine's key
 * (target/localhost.p12), the key its update packages are signed with (host.http.UpdatePackages).
 */
package host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class PackageArchives extends ShadowApplicationPackageManager {

    private static final Pattern BADGING = Pattern.compile("package: name='([^']*)' versionCode='(\\d+)' versionName='([^']*)'");

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo known = super.getPackageArchiveInfo(path, flags);
        if (known != null) {
            return known;
        }
        try {
            Process aapt = new ProcessBuilder("aapt", "dump", "badging", path).redirectErrorStream(true).start();
            String badging = new String(aapt.getInputStream().readAllBytes());
            Matcher m = BADGING.matcher(badging);
            if (aapt.waitFor() != 0 || !m.find()) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = m.group(1);
            info.versionCode = Integer.parseInt(m.group(2));
            info.versionName = m.group(3);
            if ((flags & PackageManager.GET_SIGNATURES) != 0) {
                info.signatures = signers(path);
                signInstalledApp();
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** The signers of every entry of a JAR-signed archive, or null if it is unsigned or altered. */
    private static Signature[] signers(String path) throws Exception {
        Certificate[] signers = null;
        try (JarFile jar = new JarFile(path, true)) {
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                try (InputStream in = jar.getInputStream(entry)) {
                    in.readAllBytes();
                }
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                    if (entry.getCertificates() == null) {
                        return null;
                    }
                    signers = entry.getCertificates();
                }
            }
        }
        return signers == null ? null : new Signature[] {new Signature(signers[0].getEncoded())};
    }

    /** The installed app carries its maker's signature: this machine's key. */
    private void signInstalledApp() throws Exception {
        PackageInfo self = getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (self != null && self.signatures == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/localhost.p12")) {
                keys.load(in, "localhost".toCharArray());
            }
            self.signatures = new Signature[] {new Signature(keys.getCertificate("localhost").getEncoded())};
        }
    }
}
