package sg.bigo.fire.anonymousquestionboxserviceapi.proto

/**
 * 匿名提问箱的状态 (UserAnonymouslyMailInfo.status). A mailbox whose guide is under review shows
 * its owner the audit picture; any other status shows the guide picture.
 */
enum class AnonymouslyMailStatus(val value: Int) {
    // 审核中
    S_AUDIT_STATUS(1)
}
