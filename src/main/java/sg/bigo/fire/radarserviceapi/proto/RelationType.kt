package sg.bigo.fire.radarserviceapi.proto

enum class RelationType(val value: Int) {
    /**
     * FRIEND (2) is its own value, not FOLLOW | FAN as bit flags, since 0 | 1 is 1.
     */
    FOLLOW(0), // follow
    FAN(1), // fan
    FRIEND(2), // fan and follow
}
