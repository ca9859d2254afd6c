/*
 * Inflates and binds R.layout.hc, an item whose only required child is the photowallTextview2 text
 * view; only the root is kept as a field. inflate builds the view, attaches it when asked, then
 * defers to bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class PhotowallItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public PhotowallItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView photowallTextview2) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotowallItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the explicit addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotowallItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photowallTextview2;
      TextView photowallTextview2 = ViewBindings.findChildViewById(rootView, id);
      if (photowallTextview2 == null) {
        break missingId;
      }

      return new PhotowallItemBinding((ConstraintLayout) rootView, photowallTextview2);
    }
    // Reached only when photowallTextview2 is missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
