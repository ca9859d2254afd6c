package sg.bigo.fire.anonymousquestionboxserviceapi.proto

/** The state of a user's question box (UserAnonymouslyMailInfo.status). */
enum class AnonymouslyMailStatus(val value: Int) {
    /** The box's guide is waiting for review; only its owner sees the picture under review. */
    S_AUDIT_STATUS(1)
}
