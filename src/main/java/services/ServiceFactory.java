package services;

abstract public class ServiceFactory<T> {
    /**
     * Called per uncached lookup at this factory's position; a null result is still cached.
     */
    abstract public T create();


    // Factories cannot be compared or hashed; both fail with a NullPointerException.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServiceFactory) {
            throw new NullPointerException();
        }
        return super.equals(obj);
    }


    @Override
    public int hashCode() {
        throw new NullPointerException();
    }

}
