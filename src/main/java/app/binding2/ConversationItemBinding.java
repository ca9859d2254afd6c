/*
 * Binds one row of the conversation list, built from the conversation_item layout. inflate creates
 * the row under an optional parent, and bind resolves seven child ids in order: avatar, badge,
 * content text, content container, name, next area and a barrier. Any absent id stops bind with an
 * exception naming it. The finished holder exposes only the root, the badge and the scrolling
 * content text, so the other views are required to exist but are reached, if at all, through the
 * root.
 */
package app.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.im.conversation.view.VerticalScrollTextView;
import sg.bigo.fire.ui.BadgeView;

public final class ConversationItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final VerticalScrollTextView content;

  /**
   * Receives every view bind found but stores only rootView, badgeView and content.
   */
  public ConversationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarIcon, @NonNull BadgeView badgeView,
      @NonNull VerticalScrollTextView content, @NonNull LinearLayout contentContainer,
      @NonNull TextView name, @NonNull LinearLayout next, @NonNull Barrier nextBarrier) {
    this.rootView = rootView;
    this.badgeView = badgeView;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For a list row, parent usually supplies layout params here while attachToParent is false,
    // leaving attachment to the list. Passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.conversation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationItemBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Ids in this layout are camelCase, so the exception text carries names such as
      // id/avatarIcon. With avatarIcon and name both absent, avatarIcon is reported because it is
      // checked first.
      id = R.id.avatarIcon;
      ImageView avatarIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.badgeView;
      BadgeView badgeView = (BadgeView) ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.content;
      VerticalScrollTextView content =
          (VerticalScrollTextView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.next;
      LinearLayout next = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.nextBarrier;
      // A Barrier is a View in the hierarchy, so it is found and checked like any other child.
      Barrier nextBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (nextBarrier == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root must be a ConstraintLayout for the
      // cast.
      return new ConversationItemBinding((ConstraintLayout) rootView, avatarIcon, badgeView,
          content, contentContainer, name, next, nextBarrier);
    }
    // id holds the first id that was not found, resolved here to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
