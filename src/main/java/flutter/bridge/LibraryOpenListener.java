/*
 * Told by KyivBridge when a library is opened, with its identifier.
 */
package flutter.bridge;

public interface LibraryOpenListener {
    void onLibraryOpened(String libraryUri, String identifier);
}
