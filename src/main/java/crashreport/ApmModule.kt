/*
 * Companion init accepts a mode and builder but only writes a debug log message.
 */
package crashreport

import apm.core.Apm
import app.log.LogFacade
import sg.bigo.apm.Mode

class ApmModule {

    companion object {
        fun init(mode: Mode, builder: Apm.ApmBuilder) {
            LogFacade.debug("APMModuleInit", "release init")
        }
    }

}
