/*
 * Binds the views of a LinearLayout item holding an image view and a title text. Callers inflate
 * it through either inflate overload or pass an existing view to bind, which checks the image
 * first, then the title, and throws a NullPointerException naming the first id it cannot find.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class ItemImageTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final HelloImageView tvItemImage;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * bind passes the same LinearLayout as both rootView and rootLayout, so either field reaches the
   * item root.
   */
  public ItemImageTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
      @NonNull HelloImageView tvItemImage, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.tvItemImage = tvItemImage;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the returned root wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.it, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as rootLayout, so the layout's root must be a LinearLayout or this
      // cast throws ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tvItemImage;
      HelloImageView tvItemImage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemImage == null) {
        // The break jumps past the return to the throw while id still holds the id just searched,
        // so the error names the missing view.
        break missingId;
      }

      id = R.id.tvItemTitle;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      return new ItemImageTextBinding((LinearLayout) rootView, rootLayout, tvItemImage,
          tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
