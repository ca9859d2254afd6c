/*
 * Terra module whose construction stores the APM config and registers a fresh TerraApmModule with
 * the shared registrar from TerraConfig. The registrar is cast to ModuleRegistryImpl, so any other
 * implementation makes construction throw ClassCastException.
 */
package zalmetra

import app.log.LogFacadeLite
import app.terra.ModuleRegistrar
import app.terra.ModuleRegistryImpl
import app.terra.TerraConfig
import terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.module.apm.TerraApmModule

class ZalmeTraApmModule(
        mApmConfig: TerraApmConfig,
        preload: Boolean) : TerraModule {

    private val moduleName: String= "ZalmeTraAPMModule"
    private val apmConfig: TerraApmConfig

    init {
        apmConfig = mApmConfig
        val registry: ModuleRegistrar = TerraConfig.moduleRegistrar
        val module = TerraApmModule()
        (registry as ModuleRegistryImpl).register(module)
        LogFacadeLite.info(moduleName, "[apm] init ZalmeTraAPMModule")
    }
}
