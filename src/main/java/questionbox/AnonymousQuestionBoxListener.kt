package questionbox

import sg.bigo.fire.anonymousquestionboxserviceapi.proto.AskAnonymouslyPushEvent

/**
 * Told through EventCenter of each question box push (AskAnonymouslyPushEvent).
 */
interface AnonymousQuestionBoxListener {
    fun onAnonymousQuestionBoxEvent(event: AskAnonymouslyPushEvent)
}
