/*
 * Binds a layout made of one text view under a ConstraintLayout root. inflate builds the tree and
 * hands it to bind. bind finds the text view by ID and throws with its resource name when it is
 * missing.
 */
package app.binding2;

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

public final class MeJoinTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The one child view that bind requires.
   */
  @NonNull
  public final TextView imMeJoinText;

  public MeJoinTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView imMeJoinText) {
    this.rootView = rootView;
    this.imMeJoinText = imMeJoinText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeJoinTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. The root is added to the parent below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeJoinTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.im_me_join_text;
      TextView imMeJoinText = ViewBindings.findChildViewById(rootView, id);
      if (imMeJoinText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new MeJoinTextBinding((ConstraintLayout) rootView, imMeJoinText);
    }
    // The only ID that can fail is the text view's, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
