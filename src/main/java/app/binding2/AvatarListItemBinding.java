/*
 * Wraps one inflated list-item layout that has six avatar image slots, a badge, and name, content
 * and time text, giving typed access to its views. inflate builds the view tree from the layout
 * resource and passes the root to bind. bind looks up every required child by ID in a fixed order
 * and throws at the first one that is absent. The constructor runs only after all lookups succeed,
 * so a returned binding always has non-null fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;
import sg.bigo.fire.ui.image.HelloImageView;

public final class AvatarListItemBinding implements ViewBinding {
  /**
   * The inflated root view; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final TextView content;

  /**
   * The same object as rootView, because bind casts the root itself instead of looking up a child
   * by ID.
   */
  @NonNull
  public final ConstraintLayout contentView;

  /**
   * imAvatar0 to imAvatar5 are found under separate IDs, so each slot can be updated on its own.
   */
  @NonNull
  public final HelloImageView imAvatar0;

  @NonNull
  public final HelloImageView imAvatar1;

  @NonNull
  public final HelloImageView imAvatar2;

  @NonNull
  public final HelloImageView imAvatar3;

  @NonNull
  public final HelloImageView imAvatar4;

  @NonNull
  public final HelloImageView imAvatar5;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  public AvatarListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView avatarCard, @NonNull ConstraintLayout avatarConstraint,
      @NonNull BadgeView badgeView, @NonNull TextView content,
      @NonNull ConstraintLayout contentView, @NonNull Guideline guideLine,
      @NonNull HelloImageView imAvatar0, @NonNull HelloImageView imAvatar1,
      @NonNull HelloImageView imAvatar2, @NonNull HelloImageView imAvatar3,
      @NonNull HelloImageView imAvatar4, @NonNull HelloImageView imAvatar5,
      @NonNull Guideline imGuideline, @NonNull Guideline imGuideline2,
      @NonNull Guideline imGuideline3, @NonNull TextView name, @NonNull Barrier nextBarrier,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.badgeView = badgeView;
    this.content = content;
    this.contentView = contentView;
    this.imAvatar0 = imAvatar0;
    this.imAvatar1 = imAvatar1;
    this.imAvatar2 = imAvatar2;
    this.imAvatar3 = imAvatar3;
    this.imAvatar4 = imAvatar4;
    this.imAvatar5 = imAvatar5;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply the root's LayoutParams
    // without adding it. The addView below then attaches it only when asked, so the view is added
    // at most once.
    View root = inflater.inflate(R.layout.cq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path that creates a binding goes through the same lookups in bind.
    return bind(root);
  }

  @NonNull
  public static AvatarListItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Any break leaves this block and skips the return, so control reaches the throw below.
    missingId: {
      id = R.id.avatarCard;
      CardView avatarCard = ViewBindings.findChildViewById(rootView, id);
      if (avatarCard == null) {
        break missingId;
      }

      id = R.id.avatarConstraint;
      ConstraintLayout avatarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (avatarConstraint == null) {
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

      // The root is cast, not searched by ID. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any later ID is checked.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      // Lookup order decides the error. If imAvatar3 is absent, id is R.id.imAvatar3 at the break,
      // the message names it, and imAvatar4 onward are never looked up.
      id = R.id.imAvatar0;
      HelloImageView imAvatar0 = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar0 == null) {
        break missingId;
      }

      id = R.id.imAvatar1;
      HelloImageView imAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar1 == null) {
        break missingId;
      }

      id = R.id.imAvatar2;
      HelloImageView imAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar2 == null) {
        break missingId;
      }

      id = R.id.imAvatar3;
      HelloImageView imAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar3 == null) {
        break missingId;
      }

      id = R.id.imAvatar4;
      HelloImageView imAvatar4 = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar4 == null) {
        break missingId;
      }

      id = R.id.imAvatar5;
      HelloImageView imAvatar5 = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar5 == null) {
        break missingId;
      }

      id = R.id.imGuideline;
      Guideline imGuideline = ViewBindings.findChildViewById(rootView, id);
      if (imGuideline == null) {
        break missingId;
      }

      id = R.id.imGuideline2;
      Guideline imGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (imGuideline2 == null) {
        break missingId;
      }

      id = R.id.imGuideline3;
      Guideline imGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (imGuideline3 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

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

      // This is reached only when all sixteen lookups returned non-null views.
      return new AvatarListItemBinding((ConstraintLayout) rootView, avatarCard, avatarConstraint,
          badgeView, content, contentView, guideLine, imAvatar0, imAvatar1, imAvatar2, imAvatar3,
          imAvatar4, imAvatar5, imGuideline, imGuideline2, imGuideline3, name, nextBarrier, time);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. The
    // local variable can share the label's name because Java keeps labels and variables in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so handlers for other exception types will
    // not catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
