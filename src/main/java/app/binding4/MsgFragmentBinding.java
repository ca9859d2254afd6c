/*
 * Binds the msg_fragment layout, exposing a FrameLayout container under a ConstraintLayout root.
 * bind requires both the container and a CommonTopBar to be present and throws naming the first
 * missing id, but only the container is kept as a field.
 */
package app.binding4;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonTopBar;

public final class MsgFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout msgFragmentContainer;

  public MsgFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout msgFragmentContainer, @NonNull CommonTopBar msgTopBar) {
    this.rootView = rootView;
    this.msgFragmentContainer = msgFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached overload: null parent with false means no addView call and no parent requirement.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true, addView needs it to be
    // non-null.
    View root = inflater.inflate(R.layout.msg_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.msgFragmentContainer;
      FrameLayout msgFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (msgFragmentContainer == null) {
        break missingId;
      }

      // msgTopBar must exist and be a CommonTopBar, or the cast throws, even though the binding
      // does not store it.
      id = R.id.msgTopBar;
      CommonTopBar msgTopBar = (CommonTopBar) ViewBindings.findChildViewById(rootView, id);
      if (msgTopBar == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a ConstraintLayout.
      return new MsgFragmentBinding((ConstraintLayout) rootView, msgFragmentContainer, msgTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
