/*
 * Wraps an anonymous question state as a list item whose type always comes from QuestionBoxBinder,
 * ignoring position.
 */
package app.conversation.item

import app.peldania.QuestionBoxBinder
import app.question2.AnonymousQuestionState
import app.ui.item.ItemTypeProvider

class DataItem(var data: AnonymousQuestionState) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return QuestionBoxBinder.getItemType()
    }
}
