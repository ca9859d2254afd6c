package app.packer

import sg.bigo.sdk.blivestat.info.BigoCommonEvent
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Packs what waits in the TCP stats cache (app.stats5.StatisCache) into whole packets: the
 * uri header followed by the body, as the link sends it.
 */
object StatsPacker {

    fun packInfo(info: BaseStaticsInfo): ByteArray =
        ProtoUtils.protoToByteBuffer(info.uri(), info).array()

    fun packEvent(eventMap: Map<String, String>, eventId: String): ByteArray {
        val event = BigoCommonEvent()
        event.time = System.currentTimeMillis()
        event.recordTime = event.time
        event.event_id = eventId
        event.event_info = HashMap(eventMap)
        event.log_extra = HashMap()
        return ProtoUtils.protoToByteBuffer(event.uri(), event).array()
    }
}
