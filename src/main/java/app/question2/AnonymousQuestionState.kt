/*
 * Mutable holder for primary and secondary counts and a list of AskAnonymouslyCarouselInfo items.
 */
package app.question2

import sg.bigo.fire.anonymousquestionboxserviceapi.proto.AskAnonymouslyCarouselInfo

class AnonymousQuestionState {
    // 主态的数量，副态数量
    var primaryCount = 0
    var secondaryCount = 0

    // list态数据
    val items: MutableList<AskAnonymouslyCarouselInfo> = mutableListOf()


    fun touch(position: Int) {


    }

}
