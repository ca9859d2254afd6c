/*
 * Keeps the memory-trimmable objects the pipeline registers in a plain list: each is added on
 * register, with a debug log, and removed on unregister.
 */
package app.fresco;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.ArrayList;

import app.log.LogFacade;

public class TrimmableRegistry implements MemoryTrimmableRegistry {

    /**
     * An ArrayList keeps duplicates and remove drops only the first equal entry, so an object
     * registered twice needs two unregister calls.
     */
    public ArrayList<MemoryTrimmable> trimmables= new ArrayList<>();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        LogFacade.debug("fresco", "registerMemoryTrimmable->" + trimmable);
        trimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }
}
