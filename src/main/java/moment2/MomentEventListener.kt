/*
 * A callback interface whose default onLocalMomentAdd only logs a debug line.
 */
package moment2

import app.log.LogFacade

/**
 * 热门动态事件回调
 */
interface MomentEventListener {


    fun onLocalMomentAdd() {
        LogFacade.debug("IHotMomentEvent", "onLocalMomentAdd")
    }

}
