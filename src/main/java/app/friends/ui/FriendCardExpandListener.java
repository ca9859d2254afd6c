/*
 * Forwards each expand or collapse event from an ExpandableTextView to the static
 * FriendCardView.onExpandChanged, passing the card it was built with and the new state.
 */
package app.friends.ui;

import sg.bigo.fire.friends.view.ExpandableTextView;
import sg.bigo.fire.friends.view.FriendCardView;

public final class FriendCardExpandListener implements ExpandableTextView.OnExpandListener {

    public final FriendCardView card;

    public FriendCardExpandListener(FriendCardView card) {
        this.card = card;
    }

    @Override
    public final void onExpandChanged(boolean expanded) {
        FriendCardView.onExpandChanged(this.card, expanded);
    }
}
