/*
 * Binds the image preview layout's four child views to typed fields on a ConstraintLayout root.
 * The inflate overloads inflate the layout and pass its root to bind. bind looks up each required
 * child by id in a fixed order and builds the binding only when all four are found. The first
 * missing child ends the lookup with a NullPointerException that names its resource.
 */
package app.binding3;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;


public final class ImagePreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final HelloImageView image;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final HelloImageView loading;

  public ImagePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView image,
      @NonNull ImageView back, @NonNull ImageView delete, @NonNull HelloImageView loading) {
    this.root = rootView;
    this.image = image;
    this.back = back;
    this.delete = delete;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the inflater has no parent to build layout params from, so the
    // root element's layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and the explicit addView below does any attaching,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the view it was
    // looking for, which skips the constructor call; only a lookup that finds all four views
    // returns.
    missingId: {
      id = R.id.iv;
      HelloImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      HelloImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ImagePreviewBinding((ConstraintLayout) rootView, image, back, delete, loading);
    }
    // getResourceName turns the numeric id into its full resource name, which is more readable in
    // the exception text than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
