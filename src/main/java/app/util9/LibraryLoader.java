package app.util9;

public interface LibraryLoader {

    /**
     * Implementations decide how the given library name is resolved and loaded; true when it is
     * loaded.
     */
    boolean loadLibrary(String libraryName);

}
