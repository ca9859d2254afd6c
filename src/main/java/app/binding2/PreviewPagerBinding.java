/*
 * Binds the R.layout.da layout, rooted in a ConstraintLayout, to an object exposing its ivDelete
 * ImageView and its CompatViewPager. inflate builds the tree and defers to bind, which requires
 * three children by id and throws if any is absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.viewpager.CompatViewPager;

public final class PreviewPagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final CompatViewPager vp;

  public PreviewPagerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout clBottom,
      @NonNull ImageView ivDelete, @NonNull CompatViewPager vp) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.da, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewPagerBinding bind(@NonNull View rootView) {
    int id;
    // clBottom must exist for bind to succeed, and it is checked before ivDelete and vp.
    missingId: {
      id = R.id.clBottom;
      FrameLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.vp;
      CompatViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // Requires the root view to be a ConstraintLayout.
      return new PreviewPagerBinding((ConstraintLayout) rootView, clBottom, ivDelete, vp);
    }
    // id holds the first absent view's id, and its resource name forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
