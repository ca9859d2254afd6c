/*
 * Wraps the picture layout: inflate creates it, and bind looks up the HelloImageView with ID
 * iv_picture beneath a FrameLayout root and stores it as picture. A missing iv_picture raises a
 * NullPointerException naming that ID. A root of another type raises ClassCastException, but only
 * after the lookup has succeeded.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class PictureBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HelloImageView picture;

  public PictureBinding(@NonNull FrameLayout rootView, @NonNull HelloImageView ivPicture,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.picture = ivPicture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root; parent is needed only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_picture;
      HelloImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // root is the same object as the first constructor argument, so both casts succeed or fail
      // together.
      FrameLayout root = (FrameLayout) rootView;
      return new PictureBinding((FrameLayout) rootView, ivPicture, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
