/*
 * Suspending fetches of an anonymous-question summary and of one mail's detail by id; the detail
 * may be null.
 */
package app.question

import app.question2.AnonymousQuestionState
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.UserAnonymouslyMailInfo

interface UserDataSource {
    suspend fun fetchSummary(): AnonymousQuestionState
    suspend fun fetchDetail(id: Long): UserAnonymouslyMailInfo?
}
