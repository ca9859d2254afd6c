/*
 * Binds a layout whose only required child is a ComposeView, placed under a ConstraintLayout root.
 * inflate builds the tree and hands the root to bind. bind finds the ComposeView by ID and throws
 * with its resource name if it is absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class ConstellationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ComposeView host, so this part of the screen shows content set through Compose, not through
   * child views.
   */
  @NonNull
  public final ComposeView constellationContent;

  public ConstellationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView constellationContent) {
    this.rootView = rootView;
    this.constellationContent = constellationContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstellationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the parent only supplies LayoutParams. Attaching
    // is optional and happens below.
    View root = inflater.inflate(R.layout.ct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstellationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.constellationContent;
      ComposeView constellationContent = ViewBindings.findChildViewById(rootView, id);
      if (constellationContent == null) {
        break missingId;
      }

      // There is a single lookup, so reaching this line means the ComposeView was found.
      return new ConstellationBinding((ConstraintLayout) rootView, constellationContent);
    }
    // Resolves the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
