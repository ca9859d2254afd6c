/*
 * Binds the notification row layout. inflate creates the row detached, optionally adds it to the
 * parent, and hands it to bind. bind resolves seven child views in a fixed order: spacer, divider,
 * avatar, title, link, message and time. It throws a NullPointerException carrying the resource
 * name of the first one absent. The constructor stores the root and six of those views as public
 * final fields for callers to populate.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final View divider;

  @NonNull
  public final HelloImageView ivAvatar;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTime;

  public ItemNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomSpace, @NonNull View divider, @NonNull HelloImageView ivAvatarIn,
      @NonNull TextView title, @NonNull TextView tvLink, @NonNull TextView tvMessage,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.divider = divider;
    // The view found under R.id.ivAvatarIn is exposed to callers as ivAvatar.
    this.ivAvatar = ivAvatarIn;
    this.tvLink = tvLink;
    this.tvMessage = tvMessage;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached yields the row's own root, which bind casts to ConstraintLayout;
    // attaching afterwards keeps that result whichever flag is passed.
    View root = inflater.inflate(R.layout.fp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // On the first missing child view, its resource name is reported.
    int id;
    // Lookups run in declaration order, and id is overwritten before each one, so only the first
    // absent view is ever reported.
    missingId: {
      id = R.id.bottomSpace;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivAvatarIn;
      HelloImageView ivAvatarIn = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarIn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reaching this return means all seven lookups succeeded; the root must be a
      // ConstraintLayout or the cast throws.
      return new ItemNotificationBinding((ConstraintLayout) rootView, bottomSpace, divider,
          ivAvatarIn, title, tvLink, tvMessage, tvTime);
    }
    // Only reached through a break. id still holds the failing lookup's ID, e.g. tvTime's when
    // only the time view is absent, and getResourceName turns it into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
