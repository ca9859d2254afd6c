package collections;

import java.util.HashSet;

/** A set of ids (GroupChatCache keeps the group ids it holds in one). */
public class LongSet<E> extends HashSet<E> {
}
