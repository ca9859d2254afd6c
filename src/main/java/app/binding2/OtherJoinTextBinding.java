/*
 * Binds a layout holding one text view under a ConstraintLayout root. inflate creates the tree and
 * passes it to bind. bind finds the text view by ID and throws with its resource name if the
 * layout lacks it.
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

public final class OtherJoinTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The only child that bind requires.
   */
  @NonNull
  public final TextView imOtherJoinText;

  public OtherJoinTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView imOtherJoinText) {
    this.rootView = rootView;
    this.imOtherJoinText = imOtherJoinText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherJoinTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only provides LayoutParams. The conditional addView
    // attaches afterwards.
    View root = inflater.inflate(R.layout.cy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherJoinTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.im_other_join_text;
      TextView imOtherJoinText = ViewBindings.findChildViewById(rootView, id);
      if (imOtherJoinText == null) {
        break missingId;
      }

      // Reached only after the single lookup succeeds. The cast requires a ConstraintLayout root.
      return new OtherJoinTextBinding((ConstraintLayout) rootView, imOtherJoinText);
    }
    // getResourceName throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
