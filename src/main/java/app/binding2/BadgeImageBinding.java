/*
 * Holds typed references to the views of the badge_image layout. inflate builds the layout and
 * passes its root to bind. bind looks up each required child by id in a fixed order, then either
 * builds the holder or throws an exception naming the first id it could not find. Callers reach
 * the root and the badge view through the public fields.
 */
package app.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;

public final class BadgeImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BadgeView bvView;

  /**
   * bind supplies every view it found, but only the root and bvView are kept as fields.
   */
  public BadgeImageBinding(@NonNull ConstraintLayout rootView, @NonNull BadgeView bvView,
      @NonNull ImageView ivImageIcon, @NonNull TextView tvImageText) {
    this.rootView = rootView;
    this.bvView = bvView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent still supply layout params while the addView below decides
    // attachment. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.badge_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeImageBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.bv_view;
      BadgeView bvView = (BadgeView) ViewBindings.findChildViewById(rootView, id);
      if (bvView == null) {
        break missingId;
      }

      id = R.id.iv_image_icon;
      ImageView ivImageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImageIcon == null) {
        break missingId;
      }

      id = R.id.tv_image_text;
      TextView tvImageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvImageText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new BadgeImageBinding((ConstraintLayout) rootView, bvView, ivImageIcon, tvImageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
