/*
 * Holds one shared object per process whose lbsLinkd property asks TitanSdk for its link client on
 * every read instead of keeping a copy. Callers reach it only through the companion's instance
 * property.
 */
package app.titan

import app.linkd3.LbsLinkd
import titan.TitanSdk

class SharedInstance {
    /** The link client TitanSdk creates. */
    val lbsLinkd: LbsLinkd
        get() = TitanSdk.getInstance().lbsLinkd

    companion object {
        /**
         * Volatile, so a thread that reads it outside the lock sees either null or a fully built
         * object.
         */
        @Volatile private var INSTANCE: SharedInstance? = null

        // Creates the single instance lazily with double-checked locking.
        val instance: SharedInstance
            get() {
                var localInstance: SharedInstance? = INSTANCE
                if (localInstance == null) {
                    synchronized(this) {
                        // Read again under the lock, because another thread may have created the
                        // instance between the first check and taking the lock.
                        localInstance = INSTANCE
                        if (localInstance == null) {
                            localInstance = SharedInstance()
                            INSTANCE = localInstance
                        }
                    }
                }
                return localInstance!!
            }
    }
}
