/*
 * Binds a list row layout with an avatar image, a badge, name, content and time text, plus a
 * guideline and a barrier. inflate builds the tree and passes the root to bind. bind looks up each
 * required child by ID in a fixed order and throws with the first absent ID. The constructor keeps
 * the image, badge and text views as fields, and contentView is the root itself.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;
import sg.bigo.fire.ui.image.HelloImageView;

public final class ProfileRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HelloImageView avatarIcon;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final TextView content;

  /**
   * The same object as rootView, cast from the root in bind, not found by ID.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  public ProfileRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull HelloImageView avatarIcon, @NonNull BadgeView badgeView, @NonNull TextView content,
      @NonNull ConstraintLayout contentView, @NonNull Guideline guideLine, @NonNull TextView name,
      @NonNull Barrier nextBarrier, @NonNull TextView time) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.badgeView = badgeView;
    this.content = content;
    this.contentView = contentView;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams here. The addView below is the single
    // place the root gets attached.
    View root = inflater.inflate(R.layout.cu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id first, so a break leaves it naming the view that failed.
      id = R.id.avatarIcon;
      HelloImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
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

      // Casting the root happens before the guideline lookup. A non-ConstraintLayout root throws
      // ClassCastException even if later IDs are also absent.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      // The guideline and barrier must exist for bind to succeed, even though they do not become
      // fields.
      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // If nextBarrier is absent, id equals R.id.nextBarrier at the break, so the message names it
      // and time is never looked up.
      id = R.id.nextBarrier;
      Barrier nextBarrier = ViewBindings.findChildViewById(rootView, id);
      if (nextBarrier == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new ProfileRowBinding((ConstraintLayout) rootView, avatarIcon, badgeView, content,
          contentView, guideLine, name, nextBarrier, time);
    }
    // Turns the failed ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
