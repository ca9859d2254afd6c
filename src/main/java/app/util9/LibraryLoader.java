package app.util9;

public interface LibraryLoader {

    /**
     * Implementations decide how the given library name is resolved and loaded.
     */
    void loadLibrary(String libraryName);

}
