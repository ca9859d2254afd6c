package friendcard

import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo

/**
 * One page of social cards as FriendCardRepository returns it: the server's page index and finish
 * flag and the cards. A failed request gives a page left at these defaults. Callers read the
 * cards as items or cards, and as status whether more pages remain (1 while the server has not
 * finished).
 */
class FriendCardPage {
    var index: Int = 0
    var finish: Int = 0
    var cardInfo: MutableList<CardInfo> = mutableListOf()

    val items: List<CardInfo>
        get() = cardInfo

    val cards: List<CardInfo>
        get() = cardInfo

    val status: Int
        get() = if (finish == 0) 1 else 0
}
