/*
 * Codes for opType in BlackListUpdateReq: add is 1, remove is 2.
 */
package sg.bigo.fire.radarserviceapi.proto

enum class BlackOptionType(val value: Int) {
    AddBlack(1),
    RemoveBlack(2),
}
