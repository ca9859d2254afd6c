/*
 * Follow action codes: FOLLOW is 0, CANCEL_FOLLOW is 1.
 */
package sg.bigo.fire.radarserviceapi.proto

enum class RelationOpType(val value: Int) {
    FOLLOW(0),
    CANCEL_FOLLOW(1),
}
