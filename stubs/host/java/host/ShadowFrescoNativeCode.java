/*
 * Stand-in for the device's answer to Fresco's "is my native code here?" (its native transcoder,
 * libnative-imagetranscoder.so, has no build for this host): a Robolectric shadow of
 * com.facebook.imagepipeline.core.NativeCodeSetup (registered in robolectric.properties) that
 * answers no, so the library resizes and rotates pictures with its own Java transcoder.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.imagepipeline.core.NativeCodeSetup", isInAndroidSdk = false)
public class ShadowFrescoNativeCode {

    @Implementation
    protected static boolean getUseNativeCode() {
        return false;
    }
}
