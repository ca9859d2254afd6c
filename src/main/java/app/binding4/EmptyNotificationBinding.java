/*
 * Wraps the empty-notification layout. inflate builds the view tree detached, adds it to the
 * parent only when asked, and then passes it to bind. bind looks up the image and tip-text
 * children by ID and throws a NullPointerException naming the first one it cannot find. Only the
 * root is kept as a field.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class EmptyNotificationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public EmptyNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNotificationEmpty, @NonNull TextView tvNotificationEmptyTips) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, so bind
    // receives the ConstraintLayout itself; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.fq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyNotificationBinding bind(@NonNull View rootView) {
    // On the first missing child view, its resource name is reported.
    int id;
    // Each lookup stores its ID in id before testing the result, so a break leaves id on the view
    // that failed.
    missingId: {
      id = R.id.ivNotificationEmpty;
      ImageView ivNotificationEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationEmpty == null) {
        break missingId;
      }

      id = R.id.tvNotificationEmptyTips;
      TextView tvNotificationEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationEmptyTips == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new EmptyNotificationBinding((ConstraintLayout) rootView, ivNotificationEmpty,
          tvNotificationEmptyTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
