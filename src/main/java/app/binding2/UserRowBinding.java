/*
 * Binds a list row layout with an avatar image, a badge, name and content text, two LinearLayout
 * containers and a barrier. inflate builds the tree and passes it to bind. bind requires all seven
 * children in a fixed order and throws with the first absent ID. Only the root is kept as a field,
 * so callers reach the other views through it.
 */
package app.binding2;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;

public final class UserRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Accepts every looked-up view but stores only the root.
   */
  public UserRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarIcon,
      @NonNull BadgeView badgeView, @NonNull TextView content,
      @NonNull LinearLayout contentContainer, @NonNull TextView name, @NonNull LinearLayout next,
      @NonNull Barrier nextBarrier) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies LayoutParams without attaching. The addView below attaches only when
    // asked.
    View root = inflater.inflate(R.layout.cs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so the throw below can name whichever view was absent.
      id = R.id.avatarIcon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.badgeView;
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Containers and the barrier are required like the other views. Any one being absent stops
      // bind.
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // If next is absent, id stays R.id.next, the message names it, and nextBarrier is never
      // looked up.
      id = R.id.next;
      LinearLayout next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.nextBarrier;
      Barrier nextBarrier = ViewBindings.findChildViewById(rootView, id);
      if (nextBarrier == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new UserRowBinding((ConstraintLayout) rootView, avatarIcon, badgeView, content,
          contentContainer, name, next, nextBarrier);
    }
    // Converts the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
