/*
 * Binds the interactive_empty layout, checking that its image view and tips text view exist, but
 * keeps only the root ConstraintLayout as a field. inflate builds the tree and calls bind, which
 * throws naming the first missing id; the children are not reachable through the binding
 * afterwards.
 */
package app.binding4;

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

public final class InteractiveEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public InteractiveEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivInteractiveEmpty, @NonNull TextView tvInteractiveEmptyTips) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractiveEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only provides layout params; with attachToParent true the
    // root is added by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.interactive_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteractiveEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivInteractiveEmpty;
      ImageView ivInteractiveEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInteractiveEmpty == null) {
        break missingId;
      }

      // Checked only after ivInteractiveEmpty is found, so a missing image view is reported before
      // a missing tips view.
      id = R.id.tvInteractiveEmptyTips;
      TextView tvInteractiveEmptyTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInteractiveEmptyTips == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new InteractiveEmptyBinding((ConstraintLayout) rootView, ivInteractiveEmpty,
          tvInteractiveEmptyTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
